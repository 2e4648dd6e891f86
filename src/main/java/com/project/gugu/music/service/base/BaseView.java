package com.project.gugu.music.service.base;

/**
 * Marker for the views a BasePresenter reports to.
 */
public interface BaseView {
}
