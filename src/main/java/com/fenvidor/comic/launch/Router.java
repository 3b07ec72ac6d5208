/*
 * Picks one screen to open from an integer type and a single untyped value, both set through a
 * fluent builder, then dispatches in launch. Each open method checks the value's runtime class and
 * quietly does nothing when it doesn't match, so the setter used must fit the type: 2 needs a
 * Long, 3 a Topic or a Long, 4 and 5 a String, and 6 and 7 an ActionModule.
 */
package com.fenvidor.comic.launch;

import android.content.Context;

import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;

public class Router {
    private int type;
    /**
     * Holds whatever the last setter stored, and every setter overwrites it.
     */
    private Object value;

    private Router() {

    }

    public static Router of(int typeDef) {
        Router router = new Router();
        router.type = typeDef;
        return router;
    }

    public Router setValue(String value) {
        this.value = value;
        return this;
    }

    public Router setValue(Long value) {
        this.value = value;
        return this;
    }

    public Router setValue(Object value) {
        this.value = value;
        return this;
    }

    public Router setTargetId(long targetId) {
        // Boxing to Long is what lets openComicDetail and openTopicDetail accept the id:
        // of(2).setTargetId(42) opens comic 42, while of(2).setValue("42") opens nothing.
        return setValue(Long.valueOf(targetId));
    }

    /**
     * The launch value as the item gives it for its type; it replaces a target id set before.
     */
    public Router setRouterData(Object routerData) {
        return setValue(routerData);
    }

    public void launch(Context context) {
        switch (type) {
            case 2:
                openComicDetail(context);
                break;
            case 3:
                openTopicDetail(context);
                break;
            case 4:
                openHybrid(context);
                break;
            case 5:
                openHybrid(context);
                break;
            case 6:
                openSecondLevel(context);
                break;
            case 7:
                openSecondLevelAlt(context);
                break;
            // Unknown types, including 0 and 1, are ignored.
            default:
                break;
        }
    }

    private void openComicDetail(Context context) {
        if (value instanceof Long) {
            LaunchComicDetail.fromId((long) value).launch(context);
        }
    }

    private void openTopicDetail(Context context) {
        if (value instanceof Topic) {
            Topic topic = (Topic) this.value;
            // A Topic also passes its title as the keyword, while a bare Long id launches without
            // one.
            LaunchTopicDetail.of(topic.getId())
                    .setKeyword(topic.getTitle())
                    .launch(context);

        } else if (value instanceof Long) {
            LaunchTopicDetail.of((long) value).launch(context);
        }
    }

    private void openHybrid(Context context) {
        if (value instanceof String) {
            LaunchHybrid.of((String) value).launch(context);
        }
    }

    private void openSecondLevel(Context context) {
        if (value instanceof ActionModule) {
            ActionModule module = (ActionModule) value;
            // Type 6 derives the level from the module's item type through normalizeLevel, whereas
            // type 7 always uses level 2 with the same title and subtitle.
            LaunchSecondLevel.of(LaunchSecondLevel.normalizeLevel(module.getItemType()))
                    .setTitle(module.getTitleSafely())
                    .setSubtitle(module.getActionUrl())
                    .launch(context);
        }
    }

    private void openSecondLevelAlt(Context context) {
        if (value instanceof ActionModule) {
            ActionModule module = (ActionModule) this.value;
            LaunchSecondLevel.of(2)
                    .setTitle(module.getTitleSafely())
                    .setSubtitle(module.getActionUrl())
                    .launch(context);
        }
    }
}
