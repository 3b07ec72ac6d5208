/*
 * Tracks which page of a page tree the user is on, using a route table read from the
 * "track_router.json" asset. The singleton parses that file on an io thread and indexes every node
 * by id in nodeMap. It then sets initialized and replays any navigateTo, goToParent or reset calls
 * queued before that point. After loading, navigateTo moves currentNode and remembers the previous
 * node's id. getCurrentPage, getCurrentPath, getLevel and getLastPage read that position, walking
 * parent ids upward until the root marker -1.
 */
package com.fenvidor.comic.features.tracker;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackRouterManger {

    /**
     * Holds every node by id, children included; with duplicate ids the node indexed later
     * replaces the earlier one.
     */
    private SparseArray<Node> nodeMap = new SparseArray<>();
    private Node currentNode;
    /**
     * Id of the node that was current before the latest navigateTo; 0 until the first such move.
     */
    private int lastNodeId;
    private Application application;
    private static volatile TrackRouterManger instance = null;
    private static boolean debugEnabled = true;
    /**
     * Set once loading has filled the tree, so calls before then are queued.
     */
    private static volatile boolean initialized = false;
    /**
     * Calls made before loading finishes, kept in arrival order and replayed by runPendingTasks.
     */
    private CopyOnWriteArrayList<Task> pendingTasks = new CopyOnWriteArrayList<>();

    static class Task {
        /**
         * Type 1 carries the target node id in arg; types 2 and 3 pass -1, which is not read.
         */
        int type;//1：navigateTo，2：goToParent，3：reset
        int arg;

        public Task(int type, int arg) {
            this.type = type;
            this.arg = arg;
        }
    }

    //路由表json
    static class RouterModel {
        @SerializedName("root")
        public List<Node> roots;
    }

    /**
     * A parentId of -1 marks a root, and every upward walk stops there.
     */
    public static class Node {
        @SerializedName("id")
        public int id;
        @SerializedName("parent_id")
        public int parentId;
        @SerializedName("path")
        public String path;
        @SerializedName("page")
        public String page;
        @SerializedName("kid")
        public List<Node> kids;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("id=").append(id);
            sb.append(", parentId=").append(parentId);
            sb.append(", path='").append(path).append('\'');
            sb.append(", page='").append(page).append('\'');
            // Prints null rather than a size when the node has no kid list.
            sb.append(", kid.size=").append(kids != null ? kids.size() : null);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Double-checked locking; instance is volatile.
     */
    public static TrackRouterManger getInstance() {
        if (instance == null) {
            synchronized (TrackRouterManger.class) {
                if (instance == null) {
                    instance = new TrackRouterManger();
                }
            }
        }
        return instance;
    }

    private TrackRouterManger() {
        // Creating the instance starts the load, so the first getInstance call triggers it and
        // calls before it completes are queued.
        initializeAsync(XMApp.getInstance());
    }

    private void initializeAsync(final Application application) {
        // The observable never emits; its only purpose is to run loadRouterConfig on an io thread,
        // so the consumer has nothing to handle.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                loadRouterConfig(application);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // 无需处理结果
                    }
                });
    }

    private void loadRouterConfig(Application application) {
        this.application = application;
        final long start = System.nanoTime();
        //加载json路由表
        String json = readAssetText(this.application, "track_router.json");
        // If the asset cannot be read, nodeMap stays empty but initialized is still set, so later
        // navigations leave currentNode null.
        if (json != null) {
            RouterModel model = GsonUtils.fromJson(json, RouterModel.class);
            //解析成node树存入nodeMap
            if (model.roots != null) {
                indexNodes(model.roots);
            }
        }
        // Uses the same lock as the synchronized public methods, so each call either queues before
        // this block or runs directly after it.
        synchronized (this) {
            initialized = true;
            runPendingTasks();
        }
        // Nanoseconds divided by 1e6 give milliseconds; for example, 2,500,000 ns logs as 2.5 ms.
        final long took = System.nanoTime() - start;
        if (Log.isEnabled())
            Log.print("TrackRouterManger", "init TrackRouterManger cost ", Double.valueOf(took / 1e6), " ms");
    }

    /**
     * Recurses depth-first through the kid lists, so nested children are indexed as well as roots.
     */
    private void indexNodes(List<Node> nodes) {
        if (nodes == null || nodes.size() == 0) return;
        for (Node node : nodes) {
            nodeMap.put(node.id, node);
            indexNodes(node.kids);
        }
    }

    private String readAssetText(Context context, String fileName) {
        String result = null;
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line breaks, so lines are appended without separators; the result is
            // null if the asset cannot be opened or read.
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void runPendingTasks() {
        if (pendingTasks.size() > 0) {
            // Runs under the instance lock with initialized already set, so no call can add a task
            // while this loop runs.
            for (Task task : pendingTasks) {
                // Replays run in queued order; initialized is already true, so each call acts
                // directly instead of queueing again.
                switch (task.type) {
                    case 1:
                        navigateTo(task.arg);
                        break;
                    case 2:
                        goToParent();
                        break;
                    case 3:
                        reset();
                        break;
                }
            }
            pendingTasks.clear();
        }
    }


    public String getCurrentPage() {
        // Returns "" both before loading finishes and when there is no current node.
        if (!initialized) {
            if (Log.isEnabled()) Log.d("TrackRouterManger", "wait next time.");
            return "";
        }
        return currentNode != null ? currentNode.page : "";
    }

    /**
     * 回退到父页面
     */
    public synchronized void goToParent() {
        if (!initialized) {
            if (Log.isEnabled()) Log.d("TrackRouterManger", "wait next time.");
            pendingTasks.add(new Task(2, -1));
            return;
        }
        // At a root or with no current node, the position becomes empty; lastNodeId is not changed
        // here.
        if (currentNode == null || currentNode.parentId == -1) {
            currentNode = null;
        } else {
            currentNode = nodeMap.get(currentNode.parentId);
        }
    }

    /**
     * 导航到指定页面
     *
     * @param id 节点ID
     */
    public synchronized void navigateTo(int id) {
        if (!initialized) {
            if (Log.isEnabled()) Log.d("TrackRouterManger", "wait next time.");
            pendingTasks.add(new Task(1, id));
            return;
        }
        // Remembers the node being left; for example, navigateTo(7) from node 5 sets lastNodeId to
        // 5. An unknown id leaves currentNode null.
        if (currentNode != null && lastNodeId != currentNode.id) {
            lastNodeId = currentNode.id;
        }
        currentNode = nodeMap.get(id);
        logCurrentNode();
    }

    /**
     * 重置
     */
    public synchronized void reset() {
        if (!initialized) {
            if (Log.isEnabled()) Log.d("TrackRouterManger", "wait next time.");
            pendingTasks.add(new Task(3, -1));
            return;
        }
        // Clears only the position; lastNodeId keeps its value.
        currentNode = null;
        logCurrentNode();
    }

    private void logCurrentNode() {
        if (debugEnabled && currentNode != null && Log.isEnabled())
            Log.print("TrackRouterManger", "level=", getLevel(currentNode), ", current node=", currentNode);
    }

    /**
     * 当前路径
     */
    public List<Node> getCurrentPath() {
        // Walks up from the current node, inserting each node at the front, so the list is ordered
        // root first; node 7 under root 5 gives [5, 7].
        if (currentNode == null) return null;
        List<Node> nodes = null;

        Node node = currentNode;
        nodes = new ArrayList<>();
        int parentId = node.parentId;
        while (parentId != -1) {
            nodes.add(0, node);
            node = nodeMap.get(parentId);
            parentId = node.parentId;
        }
        nodes.add(0, node);
        return nodes;
    }

    /**
     * 层级
     *
     * @param node 节点
     */
    public int getLevel(Node node) {
        // A root is level 1 and each parent step adds one; node 7 under root 5 is level 2, and
        // null gives -1.
        if (node == null) return -1;
        int level = 1;
        int parentId = node.parentId;
        while (parentId != -1) {
            node = nodeMap.get(parentId);
            parentId = node.parentId;
            level++;
        }
        return level;
    }

    public String getLastPage() {
        // Returns "" when the remembered node is still current. Otherwise it returns that node's
        // page only if the node lies on the current path; with path [5, 7] and lastNodeId 5 it
        // returns node 5's page, while lastNodeId 9 gives "".
        if (currentNode != null && lastNodeId == currentNode.id) {
            return "";
        }
        List<Node> nodes = getCurrentPath();
        String lastPage = "";
        if (!Utility.isEmpty(nodes)) {
            for (Node node : nodes) {
                if (node == null) continue;
                if (lastNodeId == node.id) {
                    return node.page;
                }
            }
        }

        return lastPage;
    }
}
