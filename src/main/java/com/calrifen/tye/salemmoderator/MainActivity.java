/*
 * Sets up the moderator's main screen: it keeps the display awake, draws a scaled background and
 * six image buttons, and wires their taps. The three length buttons redraw themselves so one shows
 * its selected image, and they store the chosen Delay in Settings, which ReadScript reads between
 * phrases. The three script buttons hand the tapped view, this activity as context and a
 * ScriptToRead value to ReadScript.initiateReading. An app indexing client is built in onCreate;
 * onStart connects it and starts a view action, and onStop ends that action before disconnecting.
 */
package com.calrifen.tye.salemmoderator;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class MainActivity extends AppCompatActivity {

    /**
     * Captured by the anonymous listeners below, where this would mean the listener, and passed to
     * ReadScript, which takes its application context for the media players.
     */
    final Context c = this;
    final BitmapFactory.Options options = new BitmapFactory.Options();
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // keeps the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // These lookups depend on setContentView having run above; before it they would find no
        // views.
        final ImageButton sm = findViewById(R.id.sm);
        final ImageButton md = findViewById(R.id.md);
        final ImageButton lg = findViewById(R.id.lg);
        final ImageButton FirstNight = findViewById(R.id.FirstNight);
        final ImageButton NightWith = findViewById(R.id.NightWith);
        final ImageButton NightWithout = findViewById(R.id.NightWithout);

        options.inJustDecodeBounds = true;

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // loads background image

        LinearLayout linearLayoutMain = findViewById(R.id.linearLayoutMain);

        //scales Bitmap dynamically
        BitmapDrawable backgroundimage = new BitmapDrawable(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.salembackgroundsmallerfs8, 200,100));
        // setBackground exists only from API 16 (Jelly Bean), so older devices take the
        // setBackgroundDrawable branch.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayoutMain.setBackground(backgroundimage);
        } else {
            linearLayoutMain.setBackgroundDrawable(backgroundimage);
        }

        // Sets default selected buttons

        sm.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonshortselected, 200, 100));
        // Only the short button above starts with its selected image, matching the starting value
        // of 0 ms in Settings, which is what SHORT maps to.
        md.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonmedium, 200,100));
        lg.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonlong, 200,100));

        FirstNight.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonfirstnight, 200,100));
        NightWith.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonnightwithconstable, 200,100));
        NightWithout.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonnightwithoutconstable, 200,100));

        // sets actions to take when button is clicked
        md.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removes outline from all buttons except this one
                sm.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonshort, 200,100));
                md.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonmediumselected, 200,100));
                lg.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonlong, 200,100));
                // MEDIUM adds 3000 ms, but only to pauses flagged as variable in ReadScript's
                // tables; a running reading reads the value as each pause starts, so it picks this
                // up at its next flagged pause.
                Settings.setTimeBetweenPhrases(Delay.MEDIUM);
            }
        });
        sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removes outline from all buttons except this one
                sm.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonshortselected, 200,100));
                md.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonmedium, 200,100));
                lg.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonlong, 200,100));
                Settings.setTimeBetweenPhrases(Delay.SHORT);
            }
        });
        lg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removes outline from all buttons except this one
                sm.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonshort, 200,100));
                md.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonmedium, 200,100));
                lg.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.buttonlongselected, 200,100));
                // For example, the pause after n2 in the night scripts is 2000 ms fixed and
                // flagged, so on LONG it becomes 2000 + 6000 = 8000 ms.
                Settings.setTimeBetweenPhrases(Delay.LONG);
            }
        });
        FirstNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the tapped button itself, which ReadScript keeps so it can redraw it; a tap
                // on any script button while a reading runs cancels that reading instead of
                // starting this one.
                ReadScript.initiateReading(v, c, ScriptToRead.FIRSTNIGHT);
            }
        });
        NightWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadScript.initiateReading(v, c, ScriptToRead.NIGHTWITHCONSTABLE);
            }
        });
        NightWithout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadScript.initiateReading(v, c, ScriptToRead.NIGHTWITHOUTCONSTABLE);
            }
        });

    }

    /**
     * ReadScript has phrase tables and highlight cases only for FIRSTNIGHT, NIGHTWITHCONSTABLE and
     * NIGHTWITHOUTCONSTABLE.
     */
    public enum ScriptToRead {
        FIRSTNIGHT, NIGHTWITHCONSTABLE, s, NIGHTWITHOUTCONSTABLE
    }

    /**
     * Settings turns these into 0, 3000 or 6000 ms of extra pause.
     */
    public enum Delay {
        SHORT, MEDIUM, LONG
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.calrifen.tye.salemmoderator/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Built with the same title and URIs as in onStart, so end refers to the action that was
        // started.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.calrifen.tye.salemmoderator/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        // Disconnect comes after end so the end call still goes through a connected client.
        client.disconnect();
    }


}
