/*
 * Plays a moderator script as a timed sequence of audio clips over a looping choir track.
 * initiateReading starts a ReadingTask, or cancels it when a reading is already running. Static
 * fields carry the tapped view, the context, the chosen tables and the isSpeaking flag between
 * that entry point and the task. The task highlights the button on the UI thread, plays each clip
 * on a background thread followed by a fixed pause plus an optional one, and on completion or
 * cancellation redraws the button unselected and stops both players.
 */
package com.calrifen.tye.salemmoderator;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;

public class ReadScript extends Activity {


    /**
     * Each script is three parallel arrays: clip, fixed pause in ms after it, and whether the
     * Settings delay is added. The loop runs to the pause array's length, so the others must be at
     * least as long.
     */
    private static final int[] firstNightPhrase = {R.raw.fn1, R.raw.fn2, R.raw.countdown, R.raw.fn3, R.raw.fn4};
    private static final int[] firstNightPauseLength = {0, 0, 0, 0, 0};
    private static final boolean[] firstNightVariablePause = {false, true, false, false, false};
    private static final int[] nightWithConstablePhrase = {R.raw.n1,R.raw.n2,R.raw.countdown,R.raw.n3,R.raw.n4,R.raw.countdown,R.raw.n5,R.raw.n6,R.raw.clocktickinglong,R.raw.countdown,R.raw.n7};
    private static final int[] nightWithConstablePauseLength = {1001, 2000, 0, 0, 0, 0, 500, 0, 0, 0, 0};
    private static final boolean[] nightWithConstableVariablePause = {false,true,false,false,true,false,false,false,false,false,false};
    private static final int[] nightWithoutConstablePhrase = {R.raw.n1,R.raw.n2,R.raw.countdown,R.raw.n3,R.raw.n6,R.raw.clocktickinglong,R.raw.countdown,R.raw.n7};
    private static final int[] nightWithoutConstablePauseLength = {1000, 2000, 0, 0, 0, 0, 0, 0};
    private static final boolean[] nightWithoutConstableVariablePause = {false,true,false,false,false,false,false,false};


    private static int[] voiceArray;
    private static int[] lengthArray;
    private static boolean[] pauseArray;

    /**
     * Set by the background task when it begins and cleared when it ends; initiateReading uses it
     * to choose between starting and cancelling.
     */
    private static boolean isSpeaking = false;
    /**
     * Created here so the first release in doInBackground has a player to free.
     */
    private static MediaPlayer mpNoise = new MediaPlayer();
    private static MediaPlayer mpVoice = new MediaPlayer();
    private static ImageButton ib = null;
    private static Context newc = null;
    private static View newv = null;
    /**
     * Set together with newv on each start and left alone by a cancelling tap, so it still holds
     * the running script's button.
     */
    private static View oldv = null;
    /**
     * The script being read, so onCancelled and onPostExecute redraw the button that was
     * highlighted.
     */
    private static MainActivity.ScriptToRead olds = null;
    private static ReadingTask reading = null;

    public static void initiateReading(View v, Context c, MainActivity.ScriptToRead s) {
        if (!isSpeaking) {
            newc=c;
            newv=v;
            oldv=v;

            reading = new ReadingTask(s);
            reading.execute(s);

        } else {
            // Only requests cancellation; true also interrupts the background thread, whose loop
            // then sees isCancelled and stops both players.
            reading.cancel(true);
        }
    }

    private static void highLightButton(MainActivity.ScriptToRead s) {
        switch (s) {
            case FIRSTNIGHT:
                // newv is the tapped button, and findViewById on a view returns that view when its
                // id matches, so each case finds the button that started the reading.
                ib = newv.findViewById(R.id.FirstNight);
                ib.setImageBitmap(Helpers.decodeSampledBitmapFromResource(newv.getResources(), R.drawable.buttonfirstnightselected, 400, 200));
                break;

            case NIGHTWITHCONSTABLE:
                ib = newv.findViewById(R.id.NightWith);
                ib.setImageBitmap(Helpers.decodeSampledBitmapFromResource(newv.getResources(), R.drawable.buttonnightwithconstableselected, 400, 200));
                break;

            case NIGHTWITHOUTCONSTABLE:
                ib = newv.findViewById(R.id.NightWithout);
                ib.setImageBitmap(Helpers.decodeSampledBitmapFromResource(newv.getResources(), R.drawable.buttonnightwithoutconstableselected, 400, 200));
                break;
        }
    }


    private static void unhighLightButton(MainActivity.ScriptToRead s) {
        switch (s) {
            case FIRSTNIGHT:
                ib = oldv.findViewById(R.id.FirstNight);
                ib.setImageBitmap(Helpers.decodeSampledBitmapFromResource(newv.getResources(), R.drawable.buttonfirstnight, 400, 200));
                break;

            case NIGHTWITHCONSTABLE:
                ib = oldv.findViewById(R.id.NightWith);
                ib.setImageBitmap(Helpers.decodeSampledBitmapFromResource(newv.getResources(), R.drawable.buttonnightwithconstable, 400, 200));
                break;

            case NIGHTWITHOUTCONSTABLE:
                ib = oldv.findViewById(R.id.NightWithout);
                ib.setImageBitmap(Helpers.decodeSampledBitmapFromResource(newv.getResources(), R.drawable.buttonnightwithoutconstable, 400, 200));
                break;
        }
    }

    // this class carries out the reading of the script
    public static class ReadingTask extends AsyncTask<MainActivity.ScriptToRead, MainActivity.ScriptToRead, MainActivity.ScriptToRead> {

        private MainActivity.ScriptToRead s;

        public ReadingTask(MainActivity.ScriptToRead s) {
            this.s = s;

        }

        /**
         * Runs on the UI thread before doInBackground, so the highlight shows before any audio
         * starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!isSpeaking) {
                highLightButton(s);
            }
        }

        @Override
        public MainActivity.ScriptToRead doInBackground(MainActivity.ScriptToRead... script) {

            // Reads the static reading, which is this task because initiateReading assigns it
            // before calling execute.
            if (!reading.isCancelled()) {
                isSpeaking = true;
                olds = s;
                switch (s) {
                    case FIRSTNIGHT:
                        voiceArray = firstNightPhrase;
                        lengthArray = firstNightPauseLength;
                        pauseArray = firstNightVariablePause;
                        break;
                    case NIGHTWITHCONSTABLE:
                        voiceArray = nightWithConstablePhrase;
                        lengthArray = nightWithConstablePauseLength;
                        pauseArray = nightWithConstableVariablePause;
                        break;
                    case NIGHTWITHOUTCONSTABLE:
                        voiceArray = nightWithoutConstablePhrase;
                        lengthArray = nightWithoutConstablePauseLength;
                        pauseArray = nightWithoutConstableVariablePause;
                        break;

                }
                // Frees the previous choir player, or the initial one, before creating a new
                // looping player.
                mpNoise.release();
                mpNoise = MediaPlayer.create(newc.getApplicationContext(), R.raw.choir);
                mpNoise.setLooping(true);
                mpNoise.start();


                // Each pass plays one clip, polling every 1 ms for its end or a cancel, then waits
                // the pause for that index. Index 7 of the constable script and index 4 of the
                // other both hold n6, so the choir stops just before n6 in either night.
                for(int i=0; i<lengthArray.length; i++) {
                    // background noise stops before the final phrases of the night scripts
                    if (i==7 && s==MainActivity.ScriptToRead.NIGHTWITHCONSTABLE || i==4 && s==MainActivity.ScriptToRead.NIGHTWITHOUTCONSTABLE)
                        mpNoise.stop();
                    if (reading.isCancelled()) break;
                    mpVoice.release();
                    mpVoice = MediaPlayer.create(newc.getApplicationContext(), voiceArray[i]);
                    mpVoice.start();
                    while(mpVoice.isPlaying()) {
                        try {
                            Thread.sleep(1);
                            if(reading.isCancelled()) {
                                mpVoice.stop();
                                mpNoise.stop();
                                // This leaves only the polling loop; the pause below is skipped
                                // and the check before the next clip ends the for loop.
                                break;
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!reading.isCancelled()) {
                        try {
                            // For first night index 1 on LONG this sleeps 0 + 6000 = 6000 ms;
                            // unflagged entries sleep only their fixed length.
                            Thread.sleep(lengthArray[i] + (pauseArray[i] ? Settings.getTimeBetweenPhrases() : 0));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Stops the choir for first night, whose loop never stops it, and after a cancel.
                mpNoise.stop();
                isSpeaking = false;
                return null;
            }
            else {
                isSpeaking = false; mpVoice.stop(); mpNoise.stop();
                return  null;
            }

        }



        public String onProgressUpdate(MainActivity.ScriptToRead s) {
            super.onProgressUpdate(s);
            return "All done!";
        }
        /**
         * AsyncTask calls this instead of onPostExecute once a cancelled task's doInBackground
         * returns, so the button is reset here too.
         */
        @Override
        public void onCancelled(MainActivity.ScriptToRead s) {
            super.onCancelled(s);
            unhighLightButton(olds);
        }
        @Override
        public void onPostExecute(MainActivity.ScriptToRead s) {
            super.onPostExecute(s);
            unhighLightButton(olds);
            // Cleared again on the UI thread, so the next tap starts a new reading.
            isSpeaking = false;
            mpNoise.stop();
            mpVoice.stop();
        }

    }
}
