/*
 * Adds nothing to BaseView; it serves only as a distinct view type.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;

public interface HistoryPlayView extends BaseView {
}
