/*
 * Collects a suggestion and an optional contact from two text fields and sends them, along with
 * the device manufacturer and model, through the presenter when the send button is tapped. A blank
 * suggestion stops the send with a toast. On success the presenter calls FeedbackSuccessView,
 * which shows a thank-you toast and closes the host activity. One FeedbackModel is created in init
 * and reused for every send.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrenix.music.R;
import com.project.gugu.music.service.entity.FeedbackModel;
import com.project.gugu.music.service.presenter.FeedbackPresenter;
import com.project.gugu.music.service.view.FeedbackView;
import com.project.gugu.music.ui.base.BaseFragment;

public class FeedbackFragment extends BaseFragment<FeedbackView,FeedbackPresenter> {

    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_suggestion)
    EditText etSuggestion;
    private FeedbackModel feedbackModel;

    @OnClick(R.id.btn_send)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_send:
                sentSuggestion();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void init() {
        showSuccessLayout();
        feedbackModel = new FeedbackModel();
    }

    @Override
    public void getData() {

    }

    private void sentSuggestion() {
        // Blankness is checked on the trimmed text, but the untrimmed text is what gets stored.
        if (etSuggestion.getText().toString().trim().length() == 0) {
            Toast.makeText(getContext(),getString(R.string.type_feedback),Toast.LENGTH_SHORT).show();
            return;
        } else {
            feedbackModel.setSuggestion(etSuggestion.getText().toString());
        }

        // A blank contact is not set, so the reused model keeps any contact from an earlier send.
        if (etContact.getText().toString().trim().length() != 0) {
            feedbackModel.setContact(etContact.getText().toString());
        }

        feedbackModel.setManufacturer(Build.MANUFACTURER);
        feedbackModel.setModel(Build.MODEL);
        getPresenter().sendFeedback(feedbackModel);
    }

    @Override
    public FeedbackView creatView() {
        return new FeedbackSuccessView();
    }

    @Override
    public FeedbackPresenter creatPresenter() {
        return new FeedbackPresenter(getContext());
    }

    class FeedbackSuccessView implements FeedbackView{

        @Override
        public void onSuccess() {
            Toast.makeText(getContext(),getString(R.string.success_suggest),Toast.LENGTH_SHORT).show();
            // Finishing the activity closes this screen after a successful send.
            getActivity().finish();
        }
    }
}
