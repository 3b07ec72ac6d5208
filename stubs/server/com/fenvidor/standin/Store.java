// Part of the stand-in for the app's server (see StandInServer): its in-memory state, seeded from
// standin-data.json, and what each endpoint does with it. Callers hold the store's lock.
package com.fenvidor.standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Store {
    private static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final Gson GSON = new Gson();
    private static final int SEARCH_PAGE = 20;
    /** Topics a home module shows, by item type; its "more" list pages through all of them. */
    private static final int[] MODULE_SIZES = {0, 0, 0, 0, 3, 6, 7, 2, 4};
    private static final String[] DAY_NAMES = {"", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    static final class Seed {
        List<JsonObject> categories;
        List<String> interestLabels;
        List<Topic> topics;
        List<Module> modules;
        List<HotWord> hotWords;
        List<JsonObject> products;
        List<TaskDef> noviceTasks;
        List<TaskDef> dailyTasks;
        List<JsonObject> readBonuses;
        List<JsonObject> checkIn;
    }

    static final class Topic {
        long id;
        String title;
        String author;
        String description;
        String region;
        boolean finished;
        /** Paged (comic_type 1) rather than one long strip (2). */
        boolean traditional;
        List<String> tags;
        List<Integer> updateDays;
        long popularity;
        int favourites;
        List<Chapter> chapters;
    }

    static final class Chapter {
        String title;
        int images;
        int price;
        transient long id;
        transient Topic topic;
        transient int number;
    }

    static final class Module {
        long id;
        int itemType;
        String title;
        List<Long> topics;
        int rank;
        boolean recent;
        boolean interest;
        boolean daily;
        List<JsonObject> banners;
    }

    static final class HotWord {
        String name;
        long topic;
    }

    static final class TaskDef {
        long taskId;
        String name;
        String desc;
        int bonus;
        String needs;
        String targetPage;
        List<List<Integer>> hours;
        int intervalMinutes;
        long module;
    }

    static final class User {
        long id;
        String phone;
        String password;
        String oauth;
        String nickname = "";
        String avatar = "";
        String birthday = "";
        String intro = "";
        int gender;
        int amount;
        int activityAmount;
        String checkInDay;
        int checkInCount;
        final LinkedHashMap<Long, Long> favourites = new LinkedHashMap<>();
        final LinkedHashMap<Long, Long> bought = new LinkedHashMap<>();
        final Set<Long> autoPay = new LinkedHashSet<>();
        final LinkedHashMap<Long, Long> reads = new LinkedHashMap<>();
        final Map<String, Long> readSeconds = new HashMap<>();
        final Map<String, Long> claims = new HashMap<>();
        final Set<String> readBonuses = new HashSet<>();
        final List<JsonObject> coinRecords = new ArrayList<>();
        final List<JsonObject> consumeRecords = new ArrayList<>();
    }

    private final String base;
    private final Seed seed;
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, Chapter> chapters = new HashMap<>();
    private final Map<Long, Module> modules = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> lastLogins = new HashMap<>();
    private final Map<String, List<String>> interests = new HashMap<>();
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    private final Map<Long, Long> orderUsers = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    private final Random random = new Random();
    private long nextUserId = 1001;
    private long nextOrderId = 5001;

    Store(String base) {
        this.base = base;
        try (Reader reader = new InputStreamReader(
                Store.class.getResourceAsStream("standin-data.json"), StandardCharsets.UTF_8)) {
            seed = SEED_GSON.fromJson(reader, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("standin-data.json is not readable", e);
        }
        for (Topic topic : seed.topics) {
            topics.put(topic.id, topic);
            for (int i = 0; i < topic.chapters.size(); i++) {
                Chapter chapter = topic.chapters.get(i);
                chapter.topic = topic;
                chapter.number = i + 1;
                chapter.id = topic.id * 100 + chapter.number;
                chapters.put(chapter.id, chapter);
            }
        }
        for (Module module : seed.modules) {
            modules.put(module.id, module);
        }
    }

    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---- account (passport/*, user/*) ----

    Reply canSignin(Request r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) {
            return Reply.error(40001, "Enter a phone number");
        }
        return Reply.ok(obj("status", userByPhone(phone) != null ? 0 : 1));
    }

    /** Stands for the SMS gateway: makes a code and prints it instead of texting it. */
    Reply sendCode(Request r) {
        String phone = r.get("phone");
        int type = r.getInt("code_type", 0);
        if (phone.isEmpty()) {
            return Reply.error(40001, "Enter a phone number");
        }
        if (type == 2 && userByPhone(phone) != null) {
            return Reply.error(40002, "This phone number is already registered");
        }
        if (type == 3 && userByPhone(phone) == null) {
            return Reply.error(40003, "This phone number is not registered");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsCodes.put(phone + ":" + type, code);
        System.out.println("[stand-in SMS] to " + phone + ": verification code " + code);
        return Reply.ok(new JsonObject());
    }

    Reply verifyCode(Request r) {
        boolean sent = smsCodes.containsKey(r.get("phone") + ":" + r.get("code_type"));
        return sent ? Reply.ok(new JsonObject()) : Reply.error(40004, "Request a verification code first");
    }

    Reply register(Request r) {
        String phone = r.get("phone");
        if (userByPhone(phone) != null) {
            return Reply.error(40002, "This phone number is already registered");
        }
        Reply refused = checkCodeAndPassword(phone, 2, r);
        if (refused != null) {
            return refused;
        }
        User user = newUser();
        user.phone = phone;
        user.password = r.get("password");
        return signIn(user, r, "phone", Reply.ok(new JsonObject()));
    }

    Reply resetPassword(Request r) {
        User user = userByPhone(r.get("phone"));
        if (user == null) {
            return Reply.error(40003, "This phone number is not registered");
        }
        Reply refused = checkCodeAndPassword(user.phone, 3, r);
        if (refused != null) {
            return refused;
        }
        user.password = r.get("password");
        return Reply.ok(new JsonObject());
    }

    Reply phoneLogin(Request r) {
        User user = userByPhone(r.get("phone"));
        if (user == null) {
            return Reply.error(40003, "This phone number is not registered");
        }
        if (!user.password.equals(r.get("password"))) {
            return Reply.error(40006, "Wrong password");
        }
        return signIn(user, r, "phone", Reply.ok(new JsonObject()));
    }

    /** The sign-in platform already vouched for the user; a first visit makes a new account. */
    Reply oauthLogin(Request r) {
        String provider = r.get("oauth_provider");
        if (!Arrays.asList("wechat", "qq", "weibo").contains(provider) || r.get("oauth_uid").isEmpty()) {
            return Reply.error(40007, "Sign-in with this platform failed");
        }
        String key = provider + ":" + r.get("oauth_uid");
        User user = null;
        for (User each : users.values()) {
            if (key.equals(each.oauth)) {
                user = each;
            }
        }
        if (user == null) {
            user = newUser();
            user.oauth = key;
        }
        return signIn(user, r, provider, Reply.ok(obj("new_user", user.nickname.isEmpty())));
    }

    Reply me(Request r) {
        User user = session(r);
        return user == null ? Reply.expired() : Reply.ok(signUser(user));
    }

    Reply updateUser(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        if (!r.get("nick_name").trim().isEmpty()) {
            user.nickname = r.get("nick_name").trim();
        }
        String avatar = r.get("avatar_url");
        if (!avatar.isEmpty()) {
            user.avatar = avatar.startsWith("http") ? avatar : base + "img/upload/" + avatar;
        }
        user.gender = r.getInt("gender", user.gender);
        user.birthday = r.params.containsKey("birthday") ? r.get("birthday") : user.birthday;
        user.intro = r.params.containsKey("intro") ? r.get("intro") : user.intro;
        return Reply.ok(new JsonObject());
    }

    Reply logout(Request r) {
        sessions.remove(r.cookies.get("passToken"));
        return Reply.ok(new JsonObject());
    }

    Reply loginHistory(Request r) {
        JsonObject last = lastLogins.get(r.device);
        return Reply.ok(last == null ? new JsonObject() : last);
    }

    /** An upload token in the form the upload SDK reads: key, signature, base64 of the policy. */
    Reply imageToken(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        // The token's middle part is a random UUID, not a signature over the policy. The upload
        // handler only checks that the token was issued here, so the policy's deadline is never
        // enforced.
        String policy = obj("scope", "standin-uploads", "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
        String token = "standin:" + UUID.randomUUID() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(token, user.id);
        return Reply.ok(obj("token", token, "image_base", base + "img/upload/"));
    }

    /** The upload host's form upload: token, optional key, file. Answers as the upload host does. */
    Reply upload(Request r) {
        byte[] file = r.files.get("file");
        if (!uploadTokens.containsKey(r.get("token")) || file == null) {
            return Reply.json(401, obj("error", "bad token or no file")).withHeader("X-Reqid", "standin");
        }
        String key = r.get("key").isEmpty() ? "upload-" + (uploads.size() + 1) + ".png" : r.get("key");
        uploads.put(key, file);
        return Reply.json(200, obj("key", key, "hash", md5(file))).withHeader("X-Reqid", "standin");
    }

    private Reply checkCodeAndPassword(String phone, int type, Request r) {
        String code = smsCodes.get(phone + ":" + type);
        if (code == null || !code.equals(r.get("sms_code"))) {
            return Reply.error(40004, "Wrong verification code");
        }
        if (r.get("password").length() < 6) {
            return Reply.error(40005, "The password needs at least 6 characters");
        }
        smsCodes.remove(phone + ":" + type);
        return null;
    }

    private User newUser() {
        User user = new User();
        user.id = nextUserId++;
        users.put(user.id, user);
        return user;
    }

    private Reply signIn(User user, Request r, String source, Reply reply) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        lastLogins.put(r.device, obj("source", source, "last_login", clock(System.currentTimeMillis()),
                "user_info", obj("uid", user.id, "avatar_url", user.avatar, "nick_name", user.nickname, "phone", user.phone)));
        return reply.withHeader("Set-Cookie", "uid=" + user.id + ";Path=/")
                .withHeader("Set-Cookie", "passToken=" + token + ";Path=/");
    }

    private User session(Request r) {
        Long uid = sessions.get(r.cookies.get("passToken"));
        return uid == null ? null : users.get(uid);
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject signUser(User user) {
        return obj("id", user.id, "nick_name", user.nickname, "avatar_url", user.avatar, "gender", user.gender,
                "birthday", user.birthday, "intro", user.intro, "phone", user.phone == null ? "" : user.phone,
                "reg_type", user.oauth == null ? 0 : 1);
    }

    // ---- comics (comic/*) ----

    Reply home(Request r) {
        User user = session(r);
        JsonArray list = new JsonArray();
        for (Module module : seed.modules) {
            list.add(moduleJson(module, user, r.device));
        }
        return Reply.ok(obj("server_time", System.currentTimeMillis(), "info_list", list));
    }

    Reply moduleList(Request r, long moduleId) {
        Module module = modules.get(moduleId);
        if (module == null) {
            return Reply.error(404, "No such module");
        }
        User user = session(r);
        return topicPage(user, "since", moduleTopics(module, user, r.device), r.getInt("since", 0), r.getInt("count", 20), "topics");
    }

    Reply dailyList(Request r) {
        long time = r.getLong("timestamp", System.currentTimeMillis());
        LocalDate day = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
        return topicPage(session(r), "since", topicsOn(day), r.getInt("since", 0), r.getInt("count", 20), "topics");
    }

    Reply rank(Request r, long rankType) {
        return topicPage(session(r), "since", rankList((int) rankType), r.getInt("since", 0), r.getInt("count", 20), "topics");
    }

    Reply topicDetail(Request r, long topicId) {
        Topic topic = topics.get(topicId);
        if (topic == null) {
            return Reply.error(404, "No such topic");
        }
        User user = session(r);
        List<Chapter> list = new ArrayList<>(topic.chapters);
        if ("desc".equals(r.get("sort"))) {
            Collections.reverse(list);
        }
        JsonArray comics = new JsonArray();
        for (Chapter chapter : list) {
            comics.add(comicJson(chapter, user));
        }
        JsonArray recommends = new JsonArray();
        for (Topic other : rankList(1)) {
            if (other != topic && recommends.size() < 3 && !Collections.disjoint(other.tags, topic.tags)) {
                recommends.add(topicJson(other, user));
            }
        }
        return Reply.ok(obj("topic_basic_info", topicJson(topic, user), "comic_list", comics,
                "read_record_list", readRecords(topic, user), "recommend_list", recommends));
    }

    Reply comicDetail(Request r, long comicId) {
        Chapter chapter = chapters.get(comicId);
        if (chapter == null) {
            return Reply.error(404, "No such chapter");
        }
        User user = session(r);
        List<Chapter> list = chapter.topic.chapters;
        JsonArray images = new JsonArray();
        for (int i = 1; i <= chapter.images; i++) {
            String key = "page-" + chapter.id + "-" + i;
            images.add(obj("url", image(key), "key", key, "width", 750, "height", 1000));
        }
        JsonArray contents = new JsonArray();
        for (Chapter each : list) {
            contents.add(obj("id", each.id, "title", each.title, "can_view", canView(each, user)));
        }
        int index = list.indexOf(chapter);
        return Reply.ok(obj("previous_comic_id", index > 0 ? list.get(index - 1).id : 0,
                "next_comic_id", index + 1 < list.size() ? list.get(index + 1).id : 0,
                "comic_basic_info", comicJson(chapter, user), "topic_basic_info", topicJson(chapter.topic, user),
                "comic_image_list", images, "comic_content", contents,
                "read_record_list", readRecords(chapter.topic, user)));
    }

    /** view_rate: a JSON list of {topic_id, comic_id, read_count, total_count, read_time}. */
    Reply readRecord(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        for (JsonElement element : new JsonParser().parse(r.get("view_rate")).getAsJsonArray()) {
            long comicId = element.getAsJsonObject().get("comic_id").getAsLong();
            if (chapters.containsKey(comicId)) {
                user.reads.remove(comicId);
                user.reads.put(comicId, System.currentTimeMillis());
            }
        }
        return Reply.ok(new JsonObject());
    }

    Reply favourite(Request r, boolean add) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        Topic topic = topics.get(r.getLong("topic_id", 0));
        if (topic == null) {
            return Reply.error(404, "No such topic");
        }
        if (add && !user.favourites.containsKey(topic.id)) {
            user.favourites.put(topic.id, System.currentTimeMillis());
            topic.favourites++;
        } else if (!add && user.favourites.remove(topic.id) != null) {
            topic.favourites--;
        }
        return Reply.ok(new JsonObject());
    }

    Reply favouriteList(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        List<Topic> list = topicsOf(user.favourites.keySet());
        Collections.reverse(list);
        return topicPage(user, "since", list, r.getInt("since", 0), r.getInt("count", 20), "topic_list");
    }

    Reply purchasedList(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        List<Topic> list = new ArrayList<>();
        for (Long comicId : user.bought.keySet()) {
            Topic topic = chapters.get(comicId).topic;
            list.remove(topic);
            list.add(0, topic);
        }
        return topicPage(user, "since", list, r.getInt("since", 0), r.getInt("count", 20), "topics");
    }

    Reply isFavourite(Request r) {
        User user = session(r);
        JsonArray list = new JsonArray();
        for (Topic topic : topicsOf(ids(r.get("topic_ids")))) {
            list.add(obj("id", topic.id, "favourite", user != null && user.favourites.containsKey(topic.id)));
        }
        return Reply.ok(obj("topic_list", list));
    }

    Reply recentlyRead(Request r) {
        User user = session(r);
        JsonArray list = new JsonArray();
        for (Topic topic : topicsOf(ids(r.get("topic_ids")))) {
            list.add(topicJson(topic, user));
        }
        return Reply.ok(obj("server_time", System.currentTimeMillis(), "topic_list", list));
    }

    Reply tagList() {
        return Reply.ok(obj("tag_list", seed.categories));
    }

    Reply interestLabels() {
        return Reply.ok(obj("tag_list", seed.interestLabels));
    }

    Reply selectInterest(Request r) {
        List<String> chosen = new ArrayList<>();
        for (String tag : r.get("tags").split(",")) {
            if (seed.interestLabels.contains(tag.trim())) {
                chosen.add(tag.trim());
            }
        }
        interests.put(r.device, chosen);
        return Reply.ok(new JsonObject());
    }

    /**
     * The real answer is signed with a private key that only the app's server holds; the
     * stand-in offers no update, so the app keeps its bundled web package.
     */
    Reply hybridUpdate() {
        return Reply.ok(new JsonObject());
    }

    // ---- search (search/*) ----

    Reply hotWords(Request r) {
        int since = r.getInt("since", 0);
        int size = r.getInt("size", 10);
        JsonArray hits = new JsonArray();
        for (HotWord word : slice(seed.hotWords, since, size)) {
            hits.add(obj("name", word.name, "comic_id", word.topic));
        }
        return Reply.ok(obj("since", next(seed.hotWords.size(), since, size), "total", seed.hotWords.size(), "hits", hits));
    }

    Reply searchTopics(Request r) {
        String query = r.get("q").trim().toLowerCase(Locale.ROOT);
        List<Topic> found = new ArrayList<>();
        for (Topic topic : rankList(1)) {
            String text = (topic.title + " " + topic.author + " " + topic.description + " " + topic.tags).toLowerCase(Locale.ROOT);
            if (!query.isEmpty() && text.contains(query)) {
                found.add(topic);
            }
        }
        int since = r.getInt("since", 0);
        return Reply.ok(obj("since", next(found.size(), since, SEARCH_PAGE),
                "topic_list", searchComics(slice(found, since, SEARCH_PAGE))));
    }

    Reply sortList(Request r) {
        int tag = r.getInt("tag", 0);
        String title = null;
        for (JsonObject category : seed.categories) {
            if (category.get("id").getAsInt() == tag && tag != 0) {
                title = category.get("title").getAsString();
            }
        }
        List<Topic> found = new ArrayList<>();
        for (Topic topic : rankList(1)) {
            if (title == null || topic.tags.contains(title)) {
                found.add(topic);
            }
        }
        int since = r.getInt("since", 0);
        int size = r.getInt("size", 21);
        return Reply.ok(obj("since", next(found.size(), since, size), "comic_list", searchComics(slice(found, since, size))));
    }

    /** A tap on a search result counts toward the topic's popularity. */
    Reply searchClick(Request r) {
        Topic topic = topics.get(r.getLong("topic_id", 0));
        if (topic != null) {
            topic.popularity++;
        }
        return Reply.ok(new JsonObject());
    }

    // ---- reports (data/*) ----

    Reply report(Request r, String kind) {
        reports.add(obj("kind", kind, "device", r.device, "params", r.params, "headers", r.headers));
        return Reply.ok(new JsonObject());
    }

    // ---- tasks and check-in (task/*) ----

    Reply taskHome(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        int readBonus = 0;
        int readTarget = 0;
        for (JsonObject bonus : seed.readBonuses) {
            readBonus += bonus.get("bonus").getAsInt();
            readTarget = Math.max(readTarget, bonus.get("threshold").getAsInt());
        }
        return Reply.ok(obj("novice_task", taskGroup(seed.noviceTasks, user), "daily_task", taskGroup(seed.dailyTasks, user),
                "read_duration_task", obj("target_bonus", readBonus, "target_duration", readTarget,
                        "sum_duration", readMinutes(user), "condition_bonus_list", seed.readBonuses)));
    }

    /** -1 without a session (the app hides check-in), 1 when checked in today, else 0. */
    Reply checkInStatus(Request r) {
        User user = session(r);
        return Reply.ok(obj("status", user == null ? -1 : today().equals(user.checkInDay) ? 1 : 0));
    }

    /** Checks in for today: the run of days grows by one (back to day 1 after a gap or day 7); the check-in task counts as claimed. */
    Reply checkIn(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        int bonus = 0;
        int giftBag = 0;
        if (!today().equals(user.checkInDay)) {
            boolean run = LocalDate.now().minusDays(1).toString().equals(user.checkInDay);
            user.checkInCount = run && user.checkInCount < seed.checkIn.size() ? user.checkInCount + 1 : 1;
            user.checkInDay = today();
            JsonObject day = seed.checkIn.get(user.checkInCount - 1);
            bonus = day.get("bonus").getAsInt();
            giftBag = day.has("gift_bag") ? day.get("gift_bag").getAsInt() : 0;
            award(user, bonus, "Check-in, day " + user.checkInCount);
            for (TaskDef task : seed.dailyTasks) {
                if ("checkin".equals(task.needs)) {
                    claim(user, task, true);
                }
            }
        }
        JsonArray days = new JsonArray();
        for (int i = 0; i < seed.checkIn.size(); i++) {
            JsonObject day = seed.checkIn.get(i);
            days.add(obj("day_index", i + 1, "bonus", day.get("bonus"), "gift_bag", day.has("gift_bag") ? day.get("gift_bag") : 0,
                    "status", i < user.checkInCount ? 1 : 0));
        }
        return Reply.ok(obj("consecutive_cnt", user.checkInCount,
                "day_bonus_list", days, "bonus", bonus, "gift_bag", giftBag));
    }

    Reply acceptTask(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        long taskId = r.getLong("task_id", 0);
        boolean daily = false;
        TaskDef task = null;
        for (TaskDef each : seed.noviceTasks) {
            task = each.taskId == taskId ? each : task;
        }
        for (TaskDef each : seed.dailyTasks) {
            daily |= each.taskId == taskId;
            task = each.taskId == taskId ? each : task;
        }
        if (task == null) {
            return Reply.error(40300, "No such task");
        }
        if (taskStatus(task, daily, user) == 1) {
            return Reply.error(40302, "This reward has been claimed");
        }
        if (!taskDone(task, user)) {
            return Reply.error(40301, "This task is not done yet");
        }
        claim(user, task, daily);
        return Reply.ok(obj("toast", "+" + task.bonus + " coins: " + task.name));
    }

    /** Marks the task's reward claimed (a daily one for today) and pays it. */
    private void claim(User user, TaskDef task, boolean daily) {
        user.claims.put(daily ? task.taskId + "@" + today() : String.valueOf(task.taskId), System.currentTimeMillis());
        award(user, task.bonus, task.name);
    }

    Reply readDuration(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        addReading(user, r.getLong("start_time", 0), r.getLong("duration", 0));
        return Reply.ok(obj("toast", readBonuses(user)));
    }

    /** history_list: a JSON list of {duration (seconds), start_time (ms), topic_id, comic_id}. */
    Reply readDurationHistory(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        for (JsonElement element : new JsonParser().parse(r.get("history_list")).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            addReading(user, item.has("start_time") ? item.get("start_time").getAsLong() : 0,
                    item.has("duration") ? item.get("duration").getAsLong() : 0);
        }
        return Reply.ok(obj("toast", readBonuses(user)));
    }

    private JsonObject taskGroup(List<TaskDef> tasks, User user) {
        boolean daily = tasks == seed.dailyTasks;
        int target = 0;
        int accepted = 0;
        JsonArray items = new JsonArray();
        for (TaskDef task : tasks) {
            int status = taskStatus(task, daily, user);
            target += task.bonus;
            accepted += status == 1 ? task.bonus : 0;
            JsonObject item = obj("task_id", task.taskId, "task_name", task.name, "desc", task.desc, "bonus", task.bonus,
                    "status", status, "threshold", 0, "target_url", task.targetPage == null ? null : base + task.targetPage);
            if (modules.containsKey(task.module)) {
                item.add("select_base_info", moduleJson(modules.get(task.module), user, ""));
            }
            if (task.hours != null) {
                JsonArray ranges = new JsonArray();
                for (List<Integer> hours : task.hours) {
                    ranges.add(obj("range_start", hours.get(0) * 3600000L, "range_end", hours.get(1) * 3600000L));
                }
                item.add("range_list", ranges);
            }
            if (task.intervalMinutes > 0 && status == 1) {
                long left = lastClaim(task, user) + task.intervalMinutes * 60000L - System.currentTimeMillis();
                item.addProperty("threshold", left);
            }
            items.add(item);
        }
        return obj("target_bonus", target, "accepted_bonus", accepted, "task_info_list", items);
    }

    /** 1 when the reward has been claimed (novice: ever; daily: today, or within the interval). */
    private int taskStatus(TaskDef task, boolean daily, User user) {
        if (task.intervalMinutes > 0) {
            return lastClaim(task, user) + task.intervalMinutes * 60000L > System.currentTimeMillis() ? 1 : 0;
        }
        if (task.hours != null) {
            Long claimed = user.claims.get(task.taskId + "@" + today());
            return claimed != null && hourRange(task, claimed) == hourRange(task, System.currentTimeMillis()) ? 1 : 0;
        }
        return user.claims.containsKey(daily ? task.taskId + "@" + today() : String.valueOf(task.taskId)) ? 1 : 0;
    }

    private long lastClaim(TaskDef task, User user) {
        long last = 0;
        for (Map.Entry<String, Long> claim : user.claims.entrySet()) {
            if (claim.getKey().startsWith(task.taskId + "@")) {
                last = Math.max(last, claim.getValue());
            }
        }
        return last;
    }

    private int hourRange(TaskDef task, long millis) {
        int hour = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).getHour();
        for (int i = 0; i < task.hours.size(); i++) {
            if (hour >= task.hours.get(i).get(0) && hour < task.hours.get(i).get(1)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the state shows the task done; a task with no "needs" is taken on trust. */
    private boolean taskDone(TaskDef task, User user) {
        if (task.hours != null) {
            return hourRange(task, System.currentTimeMillis()) >= 0;
        }
        String needs = task.needs == null ? "" : task.needs;
        switch (needs) {
            case "nickname":
                return !user.nickname.isEmpty();
            case "avatar":
                return !user.avatar.isEmpty();
            case "gender":
                return user.gender != 0;
            case "birthday":
                return !user.birthday.isEmpty();
            case "favourite":
                return !user.favourites.isEmpty();
            case "checkin":
                return today().equals(user.checkInDay);
            case "read":
                return user.readSeconds.containsKey(today()) && user.readSeconds.get(today()) >= 60;
            case "buy":
                for (long time : user.bought.values()) {
                    if (dayOf(time).equals(today())) {
                        return true;
                    }
                }
                return false;
            case "recharge":
                return false;
            default:
                return true;
        }
    }

    private void addReading(User user, long startTime, long seconds) {
        String day = startTime > 0 ? dayOf(startTime) : today();
        Long sum = user.readSeconds.get(day);
        user.readSeconds.put(day, (sum == null ? 0 : sum) + Math.max(0, seconds));
    }

    private long readMinutes(User user) {
        Long seconds = user.readSeconds.get(today());
        return seconds == null ? 0 : seconds / 60;
    }

    /** Awards each reading threshold reached today once; says what was awarded, or null. */
    private String readBonuses(User user) {
        int total = 0;
        for (JsonObject bonus : seed.readBonuses) {
            String key = today() + ":" + bonus.get("threshold").getAsInt();
            if (readMinutes(user) >= bonus.get("threshold").getAsInt() && user.readBonuses.add(key)) {
                total += bonus.get("bonus").getAsInt();
                award(user, bonus.get("bonus").getAsInt(), "Read " + bonus.get("threshold").getAsInt() + " minutes");
            }
        }
        return total > 0 ? "+" + total + " coins for reading" : null;
    }

    private void award(User user, int coins, String what) {
        user.activityAmount += coins;
        long now = System.currentTimeMillis();
        user.coinRecords.add(0, obj("amount", coins, "increase", true, "expired", false, "description", what,
                "time_description", "Earned", "time", clock(now)));
    }

    // ---- money (pay/*) ----

    Reply products() {
        return Reply.ok(obj("products", seed.products));
    }

    Reply balance(Request r) {
        User user = session(r);
        return user == null ? Reply.expired() : Reply.ok(balanceJson(user));
    }

    /**
     * Creates the order and the parameters the app hands to WeChat Pay. WeChat Pay is an outside
     * billing service: here it never reports a payment, so the order stays unpaid.
     */
    Reply createOrder(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        JsonObject product = null;
        for (JsonObject each : seed.products) {
            product = each.get("product_id").getAsInt() == r.getInt("product_id", -1) ? each : product;
        }
        if (product == null) {
            return Reply.error(40401, "No such product");
        }
        long orderId = nextOrderId++;
        JsonObject order = obj("order_id", orderId, "order_status", 0, "recharge_amount", product.get("amount"),
                "activity_amount", product.get("activity_amount"));
        orders.put(orderId, order);
        orderUsers.put(orderId, user.id);
        // The "sign" field is the fixed text "unsigned". WeChat Pay expects a signature over these
        // parameters, made with the merchant's key, so the app cannot complete a payment with it.
        String prePay = obj("partner_id", "standin", "prepay_id", "standin-" + orderId, "package", "Sign=WXPay",
                "nonce_str", UUID.randomUUID().toString().replace("-", ""),
                "time_stamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned").toString();
        return Reply.ok(obj("pre_pay_result", prePay, "order", order));
    }

    /** 3018: no such order for this user. Orders stay at status 0, waiting for a payment. */
    Reply queryOrder(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        long orderId = r.getLong("order_id", 0);
        if (!Long.valueOf(user.id).equals(orderUsers.get(orderId))) {
            return Reply.error(3018, "No such order");
        }
        return Reply.ok(obj("account", balanceJson(user), "order", orders.get(orderId)));
    }

    /** Copies of the orders that the user with this phone created, oldest first; read-only, for tests. */
    List<JsonObject> ordersOf(String phone) {
        User user = userByPhone(phone);
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Long, JsonObject> order : orders.entrySet()) {
            if (user != null && Long.valueOf(user.id).equals(orderUsers.get(order.getKey()))) {
                list.add(order.getValue().deepCopy());
            }
        }
        return list;
    }

    /**
     * Coins pay first, diamonds the rest. Logged out: code 401 with the chapter's price beside it in
     * the envelope, as the app binds the whole envelope for any code but 200 and the pay layer reads it.
     */
    Reply comicPrice(Request r) {
        User user = session(r);
        Chapter chapter = chapters.get(r.getLong("comic_id", 0));
        Reply refused = refuseChapter(chapter, r, user);
        if (refused != null) {
            return refused;
        }
        int activityConsume = user == null ? 0 : Math.min(user.activityAmount, chapter.price);
        JsonObject price = obj("origin_price", chapter.price, "real_price", chapter.price,
                "recharge_consume", chapter.price - activityConsume, "activity_consume", activityConsume,
                "auto_pay", user != null && user.autoPay.contains(chapter.topic.id));
        if (user == null) {
            return Reply.error(401, "Please log in", obj("comic_price", price));
        }
        boolean hasTask = false;
        for (TaskDef task : seed.dailyTasks) {
            hasTask |= taskStatus(task, true, user) == 0;
        }
        return Reply.ok(obj("comic_price", price,
                "account", obj("amount", user.amount, "activity_amount", user.activityAmount), "has_task", hasTask));
    }

    /** Checks the chapter, the price the app was shown and the balance, then takes the money. */
    Reply buyComic(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        Chapter chapter = chapters.get(r.getLong("comic_id", 0));
        Reply refused = refuseChapter(chapter, r, user);
        if (refused != null) {
            return refused;
        }
        int recharge = r.getInt("recharge_consume", -1);
        int activity = r.getInt("activity_consume", -1);
        if (recharge < 0 || activity < 0 || recharge + activity != chapter.price) {
            return Reply.error(62003, "The price has changed");
        }
        if (user.amount < recharge || user.activityAmount < activity) {
            return Reply.error(62004, "Your balance is not enough");
        }
        long now = System.currentTimeMillis();
        user.amount -= recharge;
        user.activityAmount -= activity;
        user.bought.put(chapter.id, now);
        if (Boolean.parseBoolean(r.get("auto_pay"))) {
            user.autoPay.add(chapter.topic.id);
        }
        if (recharge > 0) {
            user.consumeRecords.add(0, obj("title", chapter.topic.title, "subtitle", chapter.title,
                    "flow_time", clock(now), "amount", recharge));
        }
        if (activity > 0) {
            user.coinRecords.add(0, obj("amount", activity, "increase", false, "expired", false,
                    "description", chapter.topic.title + " - " + chapter.title, "time_description", "Spent", "time", clock(now)));
        }
        return Reply.ok(new JsonObject());
    }

    /** 61001 no such chapter of that topic, 62001 free, 62002 bought already; null when it is for sale. */
    private static Reply refuseChapter(Chapter chapter, Request r, User user) {
        if (chapter == null || chapter.topic.id != r.getLong("topic_id", 0)) {
            return Reply.error(61001, "No such chapter");
        }
        if (chapter.price == 0) {
            return Reply.error(62001, "This chapter is free");
        }
        return user != null && user.bought.containsKey(chapter.id) ? Reply.error(62002, "This chapter has been bought") : null;
    }

    Reply autoPayList(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        return topicPage(user, "next_since", topicsOf(user.autoPay), r.getInt("since", 0), r.getInt("size", 20), "list");
    }

    Reply cancelAutoPay(Request r) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        user.autoPay.remove(r.getLong("topic_id", 0));
        return Reply.ok(new JsonObject());
    }

    /** Recharge records list paid orders; WeChat Pay never reports one here, so the list stays empty. */
    Reply records(Request r, String kind) {
        User user = session(r);
        if (user == null) {
            return Reply.expired();
        }
        List<JsonObject> all = "coin".equals(kind) ? user.coinRecords
                : "consume".equals(kind) ? user.consumeRecords : Collections.<JsonObject>emptyList();
        int since = r.getInt("since", 0);
        int size = r.getInt("size", 20);
        JsonArray list = new JsonArray();
        for (JsonObject record : slice(all, since, size)) {
            list.add(record);
        }
        return Reply.ok(obj("next_since", next(all.size(), since, size), "list", list,
                "recommend_url", "coin".equals(kind) ? base + "page/coins.html" : null));
    }

    private JsonObject balanceJson(User user) {
        return obj("amount", user.amount, "activity_amount", user.activityAmount, "status", 0);
    }

    // ---- topics as JSON ----

    private JsonObject moduleJson(Module module, User user, String device) {
        JsonObject json = obj("module_id", module.id, "item_type", module.itemType, "title", module.title, "action_type", 0);
        if (module.banners != null) {
            JsonArray banners = new JsonArray();
            for (int i = 0; i < module.banners.size(); i++) {
                banners.add(bannerJson(module.banners.get(i), module.id * 10 + i));
            }
            json.add("banners", banners);
        } else if (module.daily) {
            LocalDate today = LocalDate.now();
            json.addProperty("action_type", 6);
            json.addProperty("action_url", "comic/topic/daily");
            json.add("today_topics", topicArray(topicsOn(today), user));
            json.add("yesterday_topics", topicArray(topicsOn(today.minusDays(1)), user));
            json.add("day_before_yesterday_topics", topicArray(topicsOn(today.minusDays(2)), user));
        } else {
            List<Topic> list = moduleTopics(module, user, device);
            json.addProperty("action_type", 6);
            json.addProperty("action_url", "comic/module/" + module.id + "/topics");
            json.add("topics", topicArray(slice(list, 0, MODULE_SIZES[module.itemType]), user));
        }
        return json;
    }

    /** A banner opens a topic (action 3), a chapter (2) or a web page on this server (4). */
    private JsonObject bannerJson(JsonObject banner, long id) {
        long target = banner.has("topic") ? banner.get("topic").getAsLong() : banner.has("comic") ? banner.get("comic").getAsLong() : 0;
        int action = banner.has("topic") ? 3 : banner.has("comic") ? 2 : 4;
        return obj("id", id, "action_type", action, "target_id", target, "target_title", banner.get("title"),
                "pic", image("banner-" + id), "target_web_url", banner.has("page") ? base + banner.get("page").getAsString() : null);
    }

    private List<Topic> moduleTopics(Module module, User user, String device) {
        if (module.rank > 0) {
            return rankList(module.rank);
        }
        List<Topic> list = new ArrayList<>();
        if (module.recent && user != null) {
            for (Long comicId : user.reads.keySet()) {
                Topic topic = chapters.get(comicId).topic;
                list.remove(topic);
                list.add(0, topic);
            }
        }
        if (module.interest) {
            final List<String> chosen = interests.containsKey(device) ? interests.get(device) : Collections.<String>emptyList();
            List<Topic> all = rankList(1);
            Collections.sort(all, new Comparator<Topic>() {
                @Override
                public int compare(Topic one, Topic two) {
                    return Boolean.compare(Collections.disjoint(one.tags, chosen), Collections.disjoint(two.tags, chosen));
                }
            });
            list.addAll(all);
        }
        for (Topic topic : topicsOf(module.topics == null ? Collections.<Long>emptyList() : module.topics)) {
            if (!list.contains(topic)) {
                list.add(topic);
            }
        }
        return list;
    }

    /** 1 popularity, 2 subscriptions, 3 Japanese, 4 Chinese topics. */
    private List<Topic> rankList(final int rankType) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (rankType < 3 || topic.region.equals(rankType == 3 ? "jp" : "cn")) {
                list.add(topic);
            }
        }
        Collections.sort(list, new Comparator<Topic>() {
            @Override
            public int compare(Topic one, Topic two) {
                return rankType == 2 ? Integer.compare(two.favourites, one.favourites) : Long.compare(two.popularity, one.popularity);
            }
        });
        return list;
    }

    private List<Topic> topicsOn(LocalDate day) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (topic.updateDays.contains(day.getDayOfWeek().getValue())) {
                list.add(topic);
            }
        }
        return list;
    }

    private Reply topicPage(User user, String sinceName, List<Topic> all, int since, int count, String listName) {
        return Reply.ok(obj(sinceName, next(all.size(), since, count), listName, topicArray(slice(all, since, count), user)));
    }

    private JsonArray topicArray(List<Topic> list, User user) {
        JsonArray array = new JsonArray();
        for (Topic topic : list) {
            array.add(topicJson(topic, user));
        }
        return array;
    }

    /** The topic, with what this user did with it (subscribed, read, bought). */
    private JsonObject topicJson(Topic topic, User user) {
        Chapter latest = topic.chapters.get(topic.chapters.size() - 1);
        long lastRead = 0;
        long continueComic = 0;
        int readCount = 0;
        int paidCount = 0;
        long lastBuy = 0;
        StringBuilder days = new StringBuilder();
        for (int day : topic.updateDays) {
            days.append(days.length() > 0 ? ", " : "").append(DAY_NAMES[day]);
        }
        for (Chapter chapter : topic.chapters) {
            Long read = user == null ? null : user.reads.get(chapter.id);
            Long bought = user == null ? null : user.bought.get(chapter.id);
            if (read != null) {
                readCount++;
                if (read >= lastRead) {
                    lastRead = read;
                    continueComic = chapter.id;
                }
            }
            if (bought != null) {
                paidCount++;
                lastBuy = Math.max(lastBuy, bought);
            }
        }
        return obj("id", topic.id, "title", topic.title, "description", topic.description,
                "cover_image_url", image("cover-" + topic.id), "vertical_image_url", image("vertical-" + topic.id),
                "status", "published", "author_info", topic.author, "update_status", topic.finished ? "Completed" : "Ongoing",
                "update_day", days.toString(), "favourite_count", topic.favourites,
                "favourite", user != null && user.favourites.containsKey(topic.id), "comic_count", topic.chapters.size(),
                "popularity", topic.popularity, "tags", topic.tags, "latest_comic_info", obj("id", latest.id, "title", latest.title),
                "updateComicTitle", latest.title, "source", "\u81ea\u6709",
                "show_new", topic.updateDays.contains(LocalDate.now().getDayOfWeek().getValue()),
                "last_buy_time", lastBuy, "paid_count", paidCount, "show_continue_read_button", continueComic != 0,
                "continue_read_comic", continueComic, "read_comic_count", readCount,
                "total_comic_count", topic.chapters.size(), "last_read_time", lastRead);
    }

    private JsonArray searchComics(List<Topic> list) {
        JsonArray array = new JsonArray();
        for (Topic topic : list) {
            Chapter first = topic.chapters.get(0);
            Chapter latest = topic.chapters.get(topic.chapters.size() - 1);
            array.add(obj("topic_id", topic.id, "title", topic.title, "description", topic.description,
                    "vertical_image_url", image("vertical-" + topic.id), "author_info", topic.author, "tags", topic.tags,
                    "latest_comic_info", obj("comic_id", latest.id, "title", latest.title),
                    "first_comic_info", obj("comic_id", first.id, "title", first.title)));
        }
        return array;
    }

    private JsonObject comicJson(Chapter chapter, User user) {
        return obj("id", chapter.id, "topic_id", chapter.topic.id, "title", chapter.title, "is_free", chapter.price == 0,
                "can_view", canView(chapter, user), "comic_type", chapter.topic.traditional ? 1 : 2);
    }

    private JsonArray readRecords(Topic topic, User user) {
        JsonArray array = new JsonArray();
        for (Chapter chapter : topic.chapters) {
            if (user != null && user.reads.containsKey(chapter.id)) {
                array.add(obj("id", chapter.id, "has_read", true));
            }
        }
        return array;
    }

    private boolean canView(Chapter chapter, User user) {
        return chapter.price == 0 || user != null && user.bought.containsKey(chapter.id);
    }

    private List<Topic> topicsOf(Iterable<Long> ids) {
        List<Topic> list = new ArrayList<>();
        for (Long id : ids) {
            if (topics.containsKey(id)) {
                list.add(topics.get(id));
            }
        }
        return list;
    }

    // ---- helpers ----

    private String image(String name) {
        return base + "img/" + name + ".png";
    }

    private static List<Long> ids(String joined) {
        List<Long> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // not an id: skipped
            }
        }
        return ids;
    }

    /** The items from offset since, at most count of them. */
    private static <T> List<T> slice(List<T> all, int since, int count) {
        if (since < 0 || since >= all.size() || count <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(since, Math.min(all.size(), since + count)));
    }

    /** The offset of the next page, or -1 when this page is the last. */
    private static int next(int size, int since, int count) {
        return since >= 0 && count > 0 && since + count < size ? since + count : -1;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String dayOf(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static String clock(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object from name, value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value != null) {
                json.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return json;
    }
}
