package com.project.gugu.music.service.entity;

/**
 * Response of the home playlists endpoint; nothing reads its content.
 */
public class PlaylstModel {
}
