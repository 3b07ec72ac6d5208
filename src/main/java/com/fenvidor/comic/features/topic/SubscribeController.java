/*
 * Subscribes or unsubscribes a topic through the REST client and reports each outcome three ways:
 * a toast, the optional listener and a SubscribeTopicEvent carrying the topic id. Every callback
 * path (no response, success, error response, failure) goes through a local showResult, so those
 * three reports always happen together. A successful subscribe also asks a new TaskController to
 * accept task 107 before reporting.
 */
package com.fenvidor.comic.features.topic;

import android.content.Context;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.SubscribeTopicEvent;
import com.fenvidor.comic.features.task.TaskController;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.util.UIUtils;

import retrofit2.Response;

public class SubscribeController {

    private Context context;

    private OnSubscribeListener listener;

    public interface OnSubscribeListener {

        void onSubscribed(boolean result);

        void onUnsubscribed(boolean result);
    }

    /**
     * Empty implementations, so a caller can override only the subscribe hook or only the
     * unsubscribe hook.
     */
    public static abstract class OnSubscribeListenerAdapter implements OnSubscribeListener {

        @Override
        public void onSubscribed(boolean result) {
        }

        @Override
        public void onUnsubscribed(boolean result) {
        }
    }

    public SubscribeController(Context context, OnSubscribeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void subscribe(final long topicId) {
        APIRestClient.getInstance().subscribeTopic(topicId, new SimpleCallback<EmptyDataResponse>(context) {

            private void showResult(boolean isSuccess) {
                UIUtils.showToast(context, isSuccess ? R.string.subscribe_success : R.string.subscribe_failure);
                if (listener != null) {
                    listener.onSubscribed(isSuccess);
                }
                // The create argument is true here and false in unsubscribe, telling receivers
                // which action ran. setSubscribed carries whether the request succeeded, not the
                // topic's resulting state.
                SubscribeTopicEvent.create(true).setSubscribed(isSuccess).setTopicId(topicId).post();
            }

            @Override
            protected void onNoResponse() {
                showResult(false);
            }

            @Override
            protected void onSuccess(EmptyDataResponse response) {
                // This call is fire-and-forget: acceptTask(long) shows no error toast and takes no
                // callback. The subscribe result below is reported without waiting for it and
                // whatever its outcome.
                TaskController.create(context).acceptTask(107L);
                showResult(true);
            }

            @Override
            protected void onErrorResponse(Response<EmptyDataResponse> errorResponse, EmptyDataResponse response) {
                showResult(false);
            }

            @Override
            protected void onFailed() {
                showResult(false);
            }
        });
    }

    public void unsubscribe(final long topicId) {
        APIRestClient.getInstance().unSubscribeTopic(topicId, new SimpleCallback<EmptyDataResponse>(context) {

            // Mirrors subscribe's showResult with the unsubscribe strings and listener hook. A
            // successful unsubscribe accepts no task.
            private void showResult(boolean isSuccess) {
                UIUtils.showToast(context, isSuccess ? R.string.unsubscribe_success : R.string.unsubscribe_failure);
                if (listener != null) {
                    listener.onUnsubscribed(isSuccess);
                }
                SubscribeTopicEvent.create(false).setSubscribed(isSuccess).setTopicId(topicId).post();
            }

            @Override
            protected void onNoResponse() {
                showResult(false);
            }

            @Override
            protected void onErrorResponse(Response<EmptyDataResponse> errorResponse, EmptyDataResponse response) {
                showResult(false);
            }

            @Override
            protected void onFailed() {
                showResult(false);
            }

            @Override
            protected void onSuccess(EmptyDataResponse response) {
                showResult(true);
            }
        });
    }

}
