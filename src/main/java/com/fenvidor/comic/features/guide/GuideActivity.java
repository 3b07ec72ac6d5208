/*
 * Guide screen where the user picks a gender and any of the tags fetched from the server, then
 * continues to GuideLoadingActivity or skips to MainActivity. Tags are loaded in onCreate into the
 * list the adapter shows, laid out by FlowDragLayoutManager with 3 passed as maxLines. Each item
 * click recomputes hasSelection, which both gates the check button and sets its look. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy. A NavToHomepageEvent received
 * on the main thread finishes it, which is how skipping closes this screen after starting
 * MainActivity.
 */
package com.fenvidor.comic.features.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.NavToHomepageEvent;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.GuideTagResponse;
import com.fenvidor.comic.rest.model.GuideTag;
import com.fenvidor.comic.ui.BaseActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.listener.OnRecyclerViewItemClickListener;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideActivity extends BaseActivity implements OnRecyclerViewItemClickListener<GuideTag> {

    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.tv_female)
    TextView tvFemale;
    @BindView(R.id.rv_tag)
    RecyclerView rvTag;
    @BindView(R.id.btn_check)
    TextView btnCheck;

    private List<GuideTag> tags;
    private GuideTagAdapter tagAdapter;
    /**
     * Null until initViews selects "female"; the shown calls set only "male" or "female".
     */
    private String gender;
    /**
     * Starts false and is updated only in onItemClick, so it reflects the tag state as of the last
     * tag click.
     */
    private boolean hasSelection = false;

    @OnClick({R.id.btn_check, R.id.tv_female, R.id.tv_male, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_check:
                // Without a selection only a toast is shown. With one, the gender and the texts of
                // checked tags go to GuideLoadingActivity, and this activity stays open.
                if (hasSelection) {
                    startActivity(GuideLoadingActivity.newIntent(this,gender,getSelectedTags()));
                }else{
                    Toast.makeText(this,R.string.guide_check_hint,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_female:
                selectGender("female");
                break;
            case R.id.tv_male:
                selectGender("male");
                break;
            case R.id.tv_skip://跳转到首页，并且关闭当前activity
                navigateToHome();
                break;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        initViews();
        loadTags();
    }

    private void initViews() {
        // gender is still null here, so this first call passes the equality check and applies the
        // default styling.
        selectGender("female");

        tags = new ArrayList<>();
        tagAdapter = new GuideTagAdapter();
        tagAdapter.setItems(tags);
        tagAdapter.setOnItemClickListener(this);

        rvTag.setLayoutManager(new FlowDragLayoutManager(3));
        rvTag.setAdapter(tagAdapter);
    }

    private void selectGender(String gender) {
        // Tapping the gender that is already selected returns early and leaves the views as they
        // are.
        if (TextUtils.equals(gender, this.gender)) {
            return;
        }
        this.gender = gender;

        // The two branches swap the filled and light backgrounds and text colors between the male
        // and female buttons.
        if (TextUtils.equals(this.gender, "male")) {
            ivGender.setBackgroundResource(R.drawable.ic_guide_male);

            tvMale.setBackgroundResource(R.drawable.shape_ff9f9f_left_circle);
            tvMale.setTextColor(getResources().getColor(R.color.color_ffffff));

            tvFemale.setBackgroundResource(R.drawable.shape_fff4f5_right_circle);
            tvFemale.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (TextUtils.equals(this.gender, "female")) {
            ivGender.setBackgroundResource(R.drawable.ic_guide_female);

            tvMale.setBackgroundResource(R.drawable.shape_fff4f5_left_circle);
            tvMale.setTextColor(getResources().getColor(R.color.colorPrimary));

            tvFemale.setBackgroundResource(R.drawable.shape_ff9f9f_right_circle);
            tvFemale.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    private void loadTags() {

        APIRestClient.getInstance().getGuideTags(new SimpleCallback<GuideTagResponse>(this) {
            @Override protected void onSuccess(GuideTagResponse response) {
                // Clearing first keeps a repeated success from adding the same tags twice. Each
                // tag starts unchecked, and a null or empty list leaves the list empty.
                tags.clear();
                List<String> tagReponse = response.getTagList();
                if (!Utility.isEmpty(tagReponse)) {
                    for (String tag : tagReponse) {
                        tags.add(createTag(tag));
                    }
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
    }

    private GuideTag createTag(String tag) {
        return new GuideTag(tag, false);
    }

    /**
     * Returns the texts of checked tags in list order, or an empty list when none are checked or
     * no tags loaded.
     */
    private ArrayList<String> getSelectedTags() {
        ArrayList<String> tagsSelected = new ArrayList<>();
        if (!Utility.isEmpty(tags)) {
            for (GuideTag tag : tags) {
                if (tag.isChecked()) {
                    tagsSelected.add(tag.getTag());
                }
            }
        }
        return tagsSelected;
    }

    private boolean hasCheckedTag() {
        if (!Utility.isEmpty(tags)) {
            for (GuideTag tag : tags) {
                if (tag.isChecked()) return true;
            }
        }
        return false;
    }
    private void navigateToHome() {
        MainActivity.start(this);
        // The posted event reaches this activity's onEvent, which finishes it after MainActivity
        // has been started.
        new NavToHomepageEvent().post();
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NavToHomepageEvent event) {
        // Ignores the event once the activity is destroyed, so finish is not called on an activity
        // already torn down.
        if (UIUtils.isActivityDestroyed(this)) {
            return;
        }
        finish();
    }

    @Override public void onItemClick(GuideTag tag, Object... extra) {
        // The clicked tag counts if it is checked; otherwise the whole list is scanned for any
        // checked tag.
        hasSelection = tag.isChecked() || hasCheckedTag();
        if(hasSelection){
            btnCheck.setBackgroundResource(R.drawable.ic_guide_btn_bg);
            btnCheck.setTextColor(Color.WHITE);
        }else{
            btnCheck.setBackgroundResource(R.drawable.ic_guide_loading_skip_bg);
            btnCheck.setTextColor(UIUtils.getColor(R.color.colorPrimary));
        }
    }
}
