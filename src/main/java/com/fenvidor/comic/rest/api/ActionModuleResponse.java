/*
 * Wraps a server time and a list of ActionModule entries, and dealActionModuleResponse prunes that
 * list in place before it is used. The list is walked with an Iterator so entries can be removed
 * during the loop.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.util.DateUtils;
import com.fenvidor.comic.util.Utility;

import java.util.Iterator;
import java.util.List;

public class ActionModuleResponse extends BaseModel {
    @SerializedName("server_time")
    private long time;
    @SerializedName("info_list")
    private List<ActionModule> modules;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<ActionModule> getModules() {
        return modules;
    }

    public void setModules(List<ActionModule> modules) {
        this.modules = modules;
    }

    @Override
    public String toString() {
        return toJSON();
    }

    /**
     * Mutates the response's own list. It returns at once on a null response or list, skips null
     * entries, and leaves item types other than 3, 6, 7 and 8 untouched.
     */
    public static void dealActionModuleResponse(ActionModuleResponse response) {
        if (response == null || response.getModules() == null) return;
        Iterator<ActionModule> iterator = response.getModules().iterator();
        while (iterator.hasNext()) {
            ActionModule module = iterator.next();
            if (module == null) continue;
            switch (module.getItemType()) {
                // Type 3 is removed when today, yesterday and day-before-yesterday are all empty,
                // and its title is prefixed with the current month and day formatted as MM/dd.
                case 3:
                    if (Utility.isEmpty(module.getToday())
                            && Utility.isEmpty(module.getYesterday())
                            && Utility.isEmpty(module.getDayBeforeYesterday())) {
                        iterator.remove();
                    }
                    module.setTitle(DateUtils.formatTime(System.currentTimeMillis(), "MM/dd") + module.getTitle());
                    break;
                // Minimum topic counts per type: 6 needs at least 3, 7 at least 2, and 8 at least
                // 4. For example, a type 8 module with 3 topics is removed.
                case 6:
                    if (Utility.size(module.getTopics()) < 3) {
                        iterator.remove();
                    }
                    break;
                case 7:
                    if (Utility.size(module.getTopics()) < 2) {
                        iterator.remove();
                    }
                    break;
                case 8:
                    if (Utility.size(module.getTopics()) < 4) {
                        iterator.remove();
                    }
                    break;
            }
        }
    }
}
