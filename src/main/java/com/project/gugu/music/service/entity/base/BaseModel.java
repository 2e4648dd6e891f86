package com.project.gugu.music.service.entity.base;

/**
 * Envelope of every app backend response: a status, where "1" means success, and the payload.
 */
public class BaseModel<T> {
    private String status;
    private T data;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
