/*
 * Fans logging calls out to a list of child loggers: init, release, flush, clear, setLevel and log
 * are passed on, in the order the children were added, to every registered logger. readLogcat
 * instead asks the children one at a time and stops at the first that does not throw. Children are
 * added and removed by reference through addLogger and removeLogger.
 */
package com.dalrira.android.common.logging;

import java.io.IOException;
import java.util.Vector;

public class CompositeLogger extends Logger {

    private Vector loggers = new Vector();

    public void addLogger(Logger lg) {
        loggers.addElement (lg);
    }

    public boolean removeLogger(Logger lg) {
        return loggers.removeElement (lg);
    }

    /**
     * Empties the child list itself, unlike clear, which forwards clear to each child and keeps
     * them all registered.
     */
    public void clear2() {
        loggers.removeAllElements();
    }

    public int size() {
        return loggers.size();
    }

    @Override
    public void init() {
        for (int i=0; i<loggers.size(); i++) {
            ((Logger)loggers.elementAt (i)).init();
        }
    }

    @Override
    public void release() {
        for (int i=0; i<loggers.size(); i++) {
            ((Logger)loggers.elementAt (i)).release();
        }
    }

    @Override
    public void flush() {
        for (int i=0; i<loggers.size(); i++) {
            ((Logger)loggers.elementAt (i)).flush();
        }
    }

    @Override
    public void clear() {
        for (int i=0; i<loggers.size(); i++) {
            ((Logger)loggers.elementAt (i)).clear();
        }
    }

    @Override
    public void setLevel(int level) {
        for (int i=0; i<loggers.size(); i++) {
            ((Logger)loggers.elementAt (i)).setLevel(level);
        }
    }

    @Override
    public void log(String name, int level, String message) {
        for (int i=0; i<loggers.size(); i++) {
            ((Logger)loggers.elementAt (i)).log(name, level, message);
        }
    }

    /** Returns the log content of the first logger whose read does not fail. */
    @Override
    public LogContent readLogcat() throws IOException {
        LogContent lc = null;

        // If the list is empty or every child throws, lc stays null and the IOException below is
        // raised; a child that returns null without throwing still ends the loop, so the method
        // throws then too.
        for (int i=0; i<loggers.size(); i++) {
            Logger lg = (Logger)loggers.elementAt (i);
            try {
                lc = lg.readLogcat();
                break;
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        if (lc == null) throw new IOException("Cannot get log content");
        return lc;
    }

}
