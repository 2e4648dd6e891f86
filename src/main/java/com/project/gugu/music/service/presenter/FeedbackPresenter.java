/*
 * Sends user feedback through FireBaseHelper and tells a FeedbackView it succeeded.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.entity.FeedbackModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.view.FeedbackView;

public class FeedbackPresenter extends BasePresenter<FeedbackView> {
    public FeedbackPresenter(Context context) {
        super(context);
    }

    /**
     * onSuccess is called as soon as sendFeedback returns; this method waits for no completion or
     * error signal.
     */
    public void sendFeedback(FeedbackModel feedbackModel){
        FireBaseHelper.sendFeedback(feedbackModel);
        getView().onSuccess();
    }
}
