package com.project.gugu.music.service.entity;

/**
 * A user's feedback with the device it was sent from, as written to the Firebase database.
 */
public class FeedbackModel {
    private String suggestion;
    private String contact;
    private String manufacturer;
    private String model;

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
