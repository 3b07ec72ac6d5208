/*
 * Event holding one public passed flag set by the constructor.
 */
package com.fenvidor.comic.eventbus;

public class ExamPassEvent {
    public boolean passed;

    public ExamPassEvent(boolean passed) {
        this.passed = passed;
    }
}
