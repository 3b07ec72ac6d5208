/*
 * Holds one Retrofit service per backend and wraps each endpoint in a method. The constructor of
 * the lazily created singleton builds each service through BaseRestClient.createRetrofit with a
 * base URL from HostConfigs, and each method creates a Call on one of them. Most methods enqueue
 * the call and report through the caller's Callback. getHybridResource, getQiniuKey,
 * getLoginHistory, postReadDuration, postReadDurations and reportContentTrack run it on the
 * calling thread instead, so they block and belong off the main thread. The first three return
 * null on failure, while the last three let exceptions reach the caller.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.controller.QiniuController;
import com.fenvidor.comic.features.tracker.bean.KKComicReadDuration;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.rest.api.AcceptTaskResponse;
import com.fenvidor.comic.rest.api.ActionModuleResponse;
import com.fenvidor.comic.rest.api.BuyTopicResponse;
import com.fenvidor.comic.rest.api.CanSigninResponse;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.rest.api.ComicSortResponse;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.api.FavoriteTopicListResponse;
import com.fenvidor.comic.rest.api.FavouriteTopicResponse;
import com.fenvidor.comic.rest.api.GuideTagResponse;
import com.fenvidor.comic.rest.api.HybridResourceResponse;
import com.fenvidor.comic.rest.api.OauthLoginResponse;
import com.fenvidor.comic.rest.api.QiniuKeyResponse;
import com.fenvidor.comic.rest.api.ReadHistoryResponse;
import com.fenvidor.comic.rest.api.SearchCategoryResponse;
import com.fenvidor.comic.rest.api.SearchHotWordResponse;
import com.fenvidor.comic.rest.api.SearchTopicResponse;
import com.fenvidor.comic.rest.api.SignInDoResponse;
import com.fenvidor.comic.rest.api.SignInStatusResponse;
import com.fenvidor.comic.rest.api.TaskCenterResponse;
import com.fenvidor.comic.rest.api.TopicDetailResponse;
import com.fenvidor.comic.rest.api.TopicListResponse;
import com.fenvidor.comic.rest.model.ComicRead;
import com.fenvidor.comic.rest.model.DeviceResponse;
import com.fenvidor.comic.rest.model.HybridResource;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * API请求类，单例模式,也是一个工具类
 */
public class APIRestClient extends BaseRestClient {

    /**
     * A callback that ignores both success and failure, for requests whose outcome the caller does
     * not need.
     */
    public static final Callback<EmptyDataResponse> EMPTY_CALLBACK = new Callback<EmptyDataResponse>() {
        @Override
        public void onResponse(Call<EmptyDataResponse> call, Response<EmptyDataResponse> response) {
        }

        @Override
        public void onFailure(Call<EmptyDataResponse> call, Throwable throwable) {

        }
    };
    /**
     * These service proxies are set once in the constructor, which fixes the host each one talks
     * to. comicApi and generalApi share comicHost but use separate Retrofit instances.
     */
    private ComicInterface comicApi;
    private AccountInterface accountApi;
    private GeneralInterface generalApi;
    private SearchInterface searchApi;
    private DataInterface dataApi;
    private TaskInterface taskApi;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the
     * constructor runs a single time without explicit locking.
     */
    private static class SingletonInstance {
        private static final APIRestClient INSTANCE = new APIRestClient();
    }

    public static APIRestClient getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private APIRestClient() {
        // Each service gets its own Retrofit instance because the base URL belongs to the Retrofit
        // instance, not to the interface.
        comicApi = createRetrofit(HostConfigs.buildUrl(HostConfigs.comicHost)).create(ComicInterface.class);
        accountApi = createRetrofit(HostConfigs.buildUrl(HostConfigs.accountHost)).create(AccountInterface.class);
        generalApi = createRetrofit(HostConfigs.buildUrl(HostConfigs.comicHost)).create(GeneralInterface.class);
        searchApi = createRetrofit(HostConfigs.buildUrl(HostConfigs.searchHost)).create(SearchInterface.class);
        dataApi = createRetrofit(HostConfigs.buildUrl(HostConfigs.dataHost)).create(DataInterface.class);
        taskApi = createRetrofit(HostConfigs.buildUrl(HostConfigs.taskHost)).create(TaskInterface.class);
    }

    /**
     * A blocking fetch that returns null when the request fails or the body is empty.
     */
    public HybridResource getHybridResource() {
        HybridResource hybridResource = null;
        try {
            Call<HybridResourceResponse> call = generalApi.getHybridResourceResponse();
            Response<HybridResourceResponse> response = call.execute();
            HybridResourceResponse hybridResourceResponse = response.body();
            hybridResource = hybridResourceResponse != null ? hybridResourceResponse.getHybridResource() : null;

        } catch (IOException e) {
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            // Because the return sits in finally, any exception from the try, not only
            // IOException, is dropped. hybridResource is returned, and it is still null if the
            // call never succeeded.
            return hybridResource;
        }
    }

    /**
     * A blocking fetch of an upload key. It returns null on any exception or when the response has
     * no body.
     */
    public QiniuKeyResponse getQiniuKey(QiniuController.Type type, String savePath) {
        QiniuKeyResponse qiniuKeyResponse = null;
        try {
            Call<QiniuKeyResponse> call;
            // Every Type value, USER or any other, reaches the default branch and requests the
            // user key, so call is always assigned.
            switch (type) {
                case USER:
                default:
                    call = accountApi.getUserQiniuKey();
            }
            Response<QiniuKeyResponse> execute = call.execute();
            qiniuKeyResponse = execute.body();
        } catch (Exception e) {
            if (Log.isDebug()) {
                e.printStackTrace();
            }
            qiniuKeyResponse = null;
        } finally {
            return qiniuKeyResponse;
        }
    }

    public void getAccountInfo(Callback<SignUser> callBack) {
        Call<SignUser> call = accountApi.getAccountInfo();
        // The result arrives as the bare SignUser model rather than a wrapping response type.
        call.enqueue(callBack);
    }

    /**
     * A blocking fetch of the login history. It returns null on any exception or an empty body.
     */
    public DeviceResponse getLoginHistory() {
        DeviceResponse deviceResponse = null;
        try {
            Call<DeviceResponse> call = accountApi.getLoginHistory();
            Response<DeviceResponse> execute = call.execute();
            deviceResponse = execute.body();
        } catch (Exception e) {
            if (Log.isDebug()) {
                e.printStackTrace();
            }
            deviceResponse = null;
        } finally {
            return deviceResponse;
        }
    }

    public void register(String phone, String password, String verifyCode, Callback<EmptyDataResponse> callBack) {
        Call<EmptyDataResponse> call = accountApi.register(phone, password, verifyCode);
        call.enqueue(callBack);
    }

    public void setPassword(String phone, String password, String verifyCode, Callback<EmptyDataResponse> callBack) {
        Call<EmptyDataResponse> call = accountApi.setPassword(phone, password, verifyCode);
        call.enqueue(callBack);
    }

    public void getTopicDetail(long topicId, String topicAttach, Callback<TopicDetailResponse> callback) {
        Call<TopicDetailResponse> call = comicApi.getTopicDetail(topicId, topicAttach);
        call.enqueue(callback);
    }

    public void getActionModule(Callback<ActionModuleResponse> callBack) {
        Call<ActionModuleResponse> call = comicApi.getActionModule();
        call.enqueue(callBack);
    }

    public void getComicDetail(long comicId, Callback<ComicDetailResponse> callBack) {
        // The app's version code from Client is sent with every comic detail request.
        Call<ComicDetailResponse> call = comicApi.getComicDetail(comicId, Client.versionCode);
        call.enqueue(callBack);
    }

    public void checkCanSignin(String phone, Callback<CanSigninResponse> callBack) {
        Call<CanSigninResponse> call = accountApi.canSignin(phone);
        call.enqueue(callBack);
    }

    public void subscribeTopic(long topicId, Callback<EmptyDataResponse> callBack) {
        Call<EmptyDataResponse> call = comicApi.subscribeTopic(topicId);
        call.enqueue(callBack);
    }

    public void unSubscribeTopic(long topicId, Callback<EmptyDataResponse> callback) {
        Call<EmptyDataResponse> call = comicApi.unSubscribeTopic(topicId);
        call.enqueue(callback);
    }

    public void getTopicFavouriteState(String topicListInString, Callback<FavoriteTopicListResponse> callBack) {
        Call<FavoriteTopicListResponse> call = comicApi.getTopicFavouriteState(topicListInString);
        call.enqueue(callBack);
    }

    public void sendCode(String phone, int codeType, Callback<EmptyDataResponse> callBack) {
        // send_code is a multipart endpoint, so the phone is wrapped as a text part while codeType
        // goes as a plain part.
        Call<EmptyDataResponse> call = accountApi.sendCode(createTextBody(phone), codeType);
        call.enqueue(callBack);
    }

    public void phoneLogin(String phone, String verifyCode, Callback<EmptyDataResponse> callBack) {
        Call<EmptyDataResponse> call = accountApi.phoneLogin(phone, verifyCode);
        call.enqueue(callBack);
    }

    public void oauthLogin(String oauthProvider, String oauthToken, String oauthUid, String oauthAppId, Callback<OauthLoginResponse> callBack) {
        Call<OauthLoginResponse> call = accountApi.oauthLogin(oauthProvider, oauthToken, oauthUid, oauthAppId);
        call.enqueue(callBack);
    }

    public void updateAccount(SignUser signUser, Callback<EmptyDataResponse> callBack) {
        // signUser must not be null. All five profile fields are read from it and sent together in
        // one form.
        Call<EmptyDataResponse> call = accountApi.updateAccount(signUser.getGender(), signUser.getBirthday(), signUser.getIntro(), signUser.getNickname(), signUser.getAvatar());
        call.enqueue(callBack);
    }

    public void logout(Callback<EmptyDataResponse> callback) {
        Call<EmptyDataResponse> call = accountApi.logout();
        call.enqueue(callback);
    }

    public void getSecondLevelList(String url, int since, int count, final Callback<TopicListResponse> callback) {
        // Query parameters are appended directly, so url must already end in '?' or '&'. For
        // example, url "list?" with since 0 and count 20 gives comicHost +
        // "list?since=0&count=20". The prefix is comicHost as it stands, not passed through
        // HostConfigs.buildUrl as the service base URLs are.
        String realUrl = HostConfigs.comicHost + url + "since=" + since + "&count=" + count;
        Call<TopicListResponse> call = comicApi.getSecondLevelList(realUrl);
        call.enqueue(callback);
    }

    public void getDailyList(String url, long timestamp, int since, int count, final Callback<TopicListResponse> callback) {
        // This follows the same pattern with the timestamp first. For example, url "daily?",
        // timestamp 1000, since 0 and count 10 give comicHost +
        // "daily?timestamp=1000&since=0&count=10".
        String realUrl = HostConfigs.comicHost + url + "timestamp=" + timestamp + "&since=" + since + "&count=" + count;
        Call<TopicListResponse> call = comicApi.getDailyList(realUrl);
        call.enqueue(callback);
    }

    public void getRankList(int rankId, int start, int size, Callback<TopicListResponse> callBack) {
        Call<TopicListResponse> call = comicApi.getRankList(rankId, start, size);
        call.enqueue(callBack);
    }

    public void getHotWordList(int count, final Callback<SearchHotWordResponse> callback) {
        // The search API version is fixed per endpoint: 10 for hot words, and 2 for topic search
        // and for sorting.
        int version = 10;
        Call<SearchHotWordResponse> call = searchApi.getHotWordList(count, version);
        call.enqueue(callback);
    }

    public void getSearchTopic(String keyword, long searchResultId, int since, Callback<SearchTopicResponse> callback) {
        int version = 2;
        // A new random UUID is generated for each search request, so repeated searches never send
        // the same value.
        Call<SearchTopicResponse> call = searchApi.getSearchTopic(keyword, searchResultId, version, UUID.randomUUID().toString(), since);
        call.enqueue(callback);
    }

    public void reportSearchResultClick(long searchResultId, Callback<EmptyDataResponse> callback) {
        Call<EmptyDataResponse> call = searchApi.trackSearchResult(searchResultId);
        call.enqueue(callback);
    }

    public void getComicBySort(int since, int count, int typeId, final Callback<ComicSortResponse> callBack) {
        // The current account's user id is sent, and the 2 that follows is the same search version
        // as in getSearchTopic.
        long userId = KKAccountManager.getInstance().getCurrentUserId();
        Call<ComicSortResponse> call = searchApi.getComicBySort(userId, 2, UUID.randomUUID().toString(), since, count, typeId);
        call.enqueue(callBack);
    }

    public void getSortTitleList(final Callback<SearchCategoryResponse> callBack) {
        Call<SearchCategoryResponse> call = comicApi.getSortTitleList();
        call.enqueue(callBack);
    }

    public void postReadProgress(List<? extends ComicRead> uploadInfoList, Callback<EmptyDataResponse> callback) {
        // The list is serialized to pretty-printed JSON and sent as the upload body.
        String body = GsonUtils.toPrettyJson(uploadInfoList);
        Call<EmptyDataResponse> call = comicApi.uploadComicRead(body);
        call.enqueue(callback);
    }

    public void getTaskList(Callback<TaskCenterResponse> callBack) {
        Call<TaskCenterResponse> call = taskApi.getTaskList();
        call.enqueue(callBack);
    }

    public void acceptTaskReward(long taskId, final Callback<AcceptTaskResponse> callback) {
        Call<AcceptTaskResponse> call = taskApi.acceptTaskReward(taskId);
        call.enqueue(callback);
    }

    //同步请求一个阅读时长
    public AcceptTaskResponse postReadDuration(KKComicReadDuration readDuration) throws Exception {
        // The current time in milliseconds is sent along with the duration's own start time, topic
        // id and comic id. Retrofit gives a null body for an unsuccessful response, and I/O errors
        // propagate to the caller.
        Call<AcceptTaskResponse> call = taskApi.pushComicReadDuration(System.currentTimeMillis(), readDuration.getDuration(), readDuration.getStartTime(), readDuration.getTopicId(), readDuration.getComicId());
        Response<AcceptTaskResponse> execute = call.execute();
        return execute.body();
    }

    //同步请求多个阅读时长
    public AcceptTaskResponse postReadDurations(List<KKComicReadDuration> readDurationList) throws Exception {
        // The list is sent as compact JSON, while postReadProgress uses pretty JSON.
        Call<AcceptTaskResponse> call = taskApi.pushComicReadDurationList(System.currentTimeMillis(), createJsonBody(GsonUtils.toCompactJson(readDurationList)));
        // Runs synchronously like postReadDuration and returns the parsed body, or null for an
        // unsuccessful response.
        Response<AcceptTaskResponse> execute = call.execute();
        return execute.body();
    }

    public void getFavouriteTopicList(int since, final int count, Callback<FavouriteTopicResponse> callback) {
        // since and count page through the favourite topics, and the same pair pages the bought
        // topics in getBuyTopicList.
        Call<FavouriteTopicResponse> call = comicApi.getFavouriteTopicList(since, count);
        call.enqueue(callback);
    }

    public void getBuyTopicList(int since, final int count, Callback<BuyTopicResponse> callback) {
        Call<BuyTopicResponse> call = comicApi.getBuyTopicList(since, count);
        call.enqueue(callback);
    }

    public void getReadTopicList(List<Long> topicIdList, Callback<ReadHistoryResponse> callback) {
        // Topic ids are joined with commas, so for example [12, 34] becomes "12,34".
        String topicListInString = Utility.join(topicIdList, ",");
        Call<ReadHistoryResponse> call = comicApi.getReadTopicList(topicListInString);
        call.enqueue(callback);
    }

    /**
     * 上报行为统计
     */
    public void reportContentTrack(String localKey, String contentList) throws Exception {
        // A blocking report whose response body is read and discarded. Both strings go as text
        // parts, and any failure is thrown to the caller.
        dataApi.reportContentTrack(createTextBody(localKey), createTextBody(contentList)).execute().body();
    }

    public void getGuideTags(Callback<GuideTagResponse> callback) {
        Call<GuideTagResponse> call = comicApi.getGuideTags();
        call.enqueue(callback);
    }

    public void setGuideTags(String total, List<String> selectedName, Callback<EmptyDataResponse> callback) {
        // The selected tag names are joined with commas, while total is passed on unchanged.
        String names = Utility.join(selectedName, ",");
        Call<EmptyDataResponse> call = comicApi.setGuideTags(total, names);
        call.enqueue(callback);
    }

    public void getSignInStatus(Callback<SignInStatusResponse> callback) {
        Call<SignInStatusResponse> call = taskApi.getSignInStatus();
        call.enqueue(callback);
    }

    public void getSignInDoResult(Callback<SignInDoResponse> callback) {
        Call<SignInDoResponse> call = taskApi.getSignInDoResult();
        call.enqueue(callback);
    }

    public void reportActivate(String postData, Callback<EmptyDataResponse> callback) {
        // postData is sent exactly as given, so formatting it is up to the caller.
        Call<EmptyDataResponse> call = dataApi.reportActivate(postData);
        call.enqueue(callback);
    }

}
