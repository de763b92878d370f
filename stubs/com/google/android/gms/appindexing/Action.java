// Stand-in for Google's App Indexing Action, which no registry here serves: only the members that
// the app calls. It keeps the action's title for the AppIndex stand-in's log.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    final String title;

    private Action(String title) {
        this.title = title;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(title);
    }
}
