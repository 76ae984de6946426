/*
 * Connects the Unity game to Google Play Games for sign-in, leaderboards and one cloud saved game.
 * A lazily created singleton builds a single GoogleSignInClient with the games sign-in defaults
 * plus the Drive app-data scope. It registers itself with LifeCycleEnventsDispatcher, and its
 * onActivityResult handles the request codes used when it starts the sign-in and saved-games
 * screens. The leaderboard and save methods first look for a cached signed-in account; without
 * one, PostScore does nothing and the others show an alert dialog. Sign-in is tried silently first
 * and falls back to the interactive screen, whose result returns under RC_SIGN_IN. Upload and
 * restore both open the snapshot named by save_name and report back to Unity through UtilsForUnity
 * callbacks.
 */
package com.ixlero.unityplugins;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ixlero.find.the.diffrences.kitten.R;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Implements LifeCycleListener; only onActivityResult does any work, and the other lifecycle
 * callbacks are empty.
 */
public class GameCenterUtils implements LifeCycleListener
{

    private static GameCenterUtils instance;
    /**
     * Registration with the dispatcher happens inside the null check, so it runs once, when the
     * instance is first created.
     */
    public static GameCenterUtils getInstance(){
        if(instance == null){
            instance = new GameCenterUtils();
            LifeCycleEnventsDispatcher.getInstance().addListener(instance);
        }
        return instance;
    }

    /**
     * Request codes passed to startActivityForResult; onActivityResult acts only on RC_SIGN_IN and
     * RC_CLOUD_SAVE_UI, so the result of the leaderboard screen is ignored.
     */
    private final int RC_SIGN_IN = 9000;
    private final int RC_LEADERBOARD_UI = 9001;
    private final int RC_CLOUD_SAVE_UI = 9002;
    private final int RC_CLOUD_SAVE_UPLOAD = 9003;
    private final int RC_CLOUD_SAVE_DOWNLOAD = 9004;

    /**
     * Fixed snapshot name shared by UpLoadGameToCloud and RestoreGameFromCloud, so both address
     * the same saved game.
     */
    private final String save_name = "miner-upgrade";

    private GoogleSignInClient mGoogleSignInClient;
    private SnapshotsClient mSnapshotsClient;
    private GameCenterUtils(){
        // Adds the Drive app-data scope to the default games sign-in, which saved-games snapshot
        // access needs.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();

        // Built from UnityPlayer.currentActivity, so getInstance must first be called while that
        // activity exists.
        mGoogleSignInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity, signInOptions);
    }

    /**
     * Any cached account counts as signed in; the scopes it was granted are not checked.
     */
    private boolean isSignedIn(){
        return GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity ) != null;
    }

    public void loginGameCenter(){
        //先免登录
        if(!isSignedIn()) {
            // Silent sign-in reuses an earlier consent without showing UI; when an account is
            // already cached, nothing happens at all.
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                    UnityPlayer.currentActivity, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                // The signed in account is stored in the task's result.
                                GoogleSignInAccount signedInAccount = task.getResult();
                                // Points Play Games popups at the activity's content view so they
                                // are drawn over the game.
                                Games.getGamesClient(UnityPlayer.currentActivity, signedInAccount)
                                        .setViewForPopups(UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content));
                            } else {
                                // Player will need to sign-in explicitly using via UI.
                                int err = ((ApiException) task.getException()).getStatusCode();
                                if(err == CommonStatusCodes.SIGN_IN_REQUIRED){
                                    // 免登陆失败 需要用户交互式登陆
                                    Intent intent = mGoogleSignInClient.getSignInIntent();
                                    // The outcome arrives in onActivityResult under RC_SIGN_IN.
                                    UnityPlayer.currentActivity.startActivityForResult(intent, RC_SIGN_IN);
                                } else {
                                    showTipsDialog(R.string.gamehelper_sign_in_failed);
                                }
                            }
                        }
                    });
        }
    }

    public void PostScore(int score, String leaderBoardID){
        if(isSignedIn()) {
            // Submission is fire-and-forget: no listener is attached, and when no one is signed in
            // the score is dropped without any message.
            LeaderboardsClient client = Games.getLeaderboardsClient(UnityPlayer.currentActivity, GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity ));
            client.submitScore(leaderBoardID, score);
        }
    }

    public void ShowLeaderboard(String leaderBoardID){
        if(isSignedIn()) {
            LeaderboardsClient client = Games.getLeaderboardsClient(UnityPlayer.currentActivity, GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity ));
            // The intent is fetched asynchronously; only a success listener is attached, so if
            // fetching fails nothing is shown.
            client.getLeaderboardIntent(leaderBoardID).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    UnityPlayer.currentActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
            });
        } else {
            showTipsDialog(R.string.gamehelper_not_available);
        }
    }

    /**
     * Opens the saved-games screen; its result arrives in onActivityResult under RC_CLOUD_SAVE_UI.
     */
    public void ShowCloudSavingView(){
        if(isSignedIn()) {
            SnapshotsClient client = Games.getSnapshotsClient(UnityPlayer.currentActivity, GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity ));
            // Arguments: the screen title comes from the app name, creating and deleting saves are
            // both allowed, and at most 5 snapshots are listed.
            client.getSelectSnapshotIntent(UnityPlayer.currentActivity.getString(R.string.app_name), true, true, 5)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            UnityPlayer.currentActivity.startActivityForResult(intent, RC_CLOUD_SAVE_UI);
                        }
                    });
        } else {
            showTipsDialog(R.string.gamehelper_not_available);
        }
    }

    /**
     * Writes jsonStr as UTF-8 into the snapshot named by save_name. open(..., true) creates the
     * snapshot when it does not exist yet. Unity learns the outcome through
     * OnUpLoadGameToCloudFinished.
     */
    public void UpLoadGameToCloud(final String jsonStr){
        if(!isSignedIn()) {
            showTipsDialog(R.string.gamehelper_not_available);
            return;
        }
        SnapshotsClient client = Games.getSnapshotsClient(UnityPlayer.currentActivity,
                GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity));
        // Open the saved game using its name.
        client.open(save_name, true)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        // An open failure is logged and reported to Unity as false, with no retry.
                        if (!task.isSuccessful()) {
                            Log.e("。。。。。。。。TAG",
                                    "Open was not a success for filename " + save_name,
                                    task.getException());
                            UtilsForUnity.OnUpLoadGameToCloudFinished(false);
                        }
                        else {
                            // Open was a success. Get the SnapshotMetadata from the Snapshot object.
                            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                            if (result.isConflict()) {
                                Log.d("。。。。。。。。TAG",
                                        "Open successful: " + save_name + ", but with a conflict");
                                // The data is written into the local snapshot, which then resolves
                                // the conflict. The result comes back to this listener, so the
                                // data is written again and committed, or a new conflict resolved.
                                SnapshotsClient.SnapshotConflict conflict = result.getConflict();
                                String conflictId = conflict.getConflictId();
                                Snapshot snapshot = conflict.getSnapshot();

                                snapshot.getSnapshotContents().writeBytes(jsonStr.getBytes(StandardCharsets.UTF_8));

                                // This branch itself never calls Unity; Unity is notified only
                                // once a later pass commits or a step fails.
                                client.resolveConflict(conflictId, snapshot).addOnCompleteListener(this);
                            }
                            else{
                                Log.d("。。。。。。。。TAG", "Open successful: " + save_name);

                                Snapshot snapshot = result.getData();
                                snapshot.getSnapshotContents().writeBytes(jsonStr.getBytes(StandardCharsets.UTF_8));


                                // Create the change operation
                                SnapshotMetadataChange metadataChange =
                                        new SnapshotMetadataChange.Builder().build();

                                // Commit the operation
                                client.commitAndClose(snapshot, metadataChange)
                                        .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                            @Override
                                            public void onComplete(Task<SnapshotMetadata> task) {
                                                if(task.isSuccessful()){
                                                    UtilsForUnity.OnUpLoadGameToCloudFinished(true);
                                                } else {
                                                    UtilsForUnity.OnUpLoadGameToCloudFinished(false);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    /**
     * Reads the snapshot named by save_name as UTF-8 and hands the text to Unity.
     */
    public void RestoreGameFromCloud(){
        if(!isSignedIn()) {
            showTipsDialog(R.string.gamehelper_not_available);
            return;
        }
        SnapshotsClient client = Games.getSnapshotsClient(UnityPlayer.currentActivity,
                GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity));
        // Opened with createIfNotFound false, so a missing save is not created here; a failed open
        // is only logged and Unity receives no callback.
        client.open(save_name, false)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        if (!task.isSuccessful()) {
                            Log.e("。。。。。。。。TAG",
                                    "Open was not a success for filename " + save_name,
                                    task.getException());
                            return;
                        }
                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                        // On a conflict, the local snapshot is the one that the last upload wrote.
                        Snapshot snapshot = result.isConflict() ? result.getConflict().getSnapshot() : result.getData();
                        // readFully returns the whole contents, which are decoded as UTF-8, the
                        // same encoding the upload writes.
                        try {
                            UtilsForUnity.OnRestoreGameFromCloudFinished(
                                    new String(snapshot.getSnapshotContents().readFully(), StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            // A read error is only logged; Unity is not called.
                            Log.e("。。。。。。。。TAG", "Read failed for filename " + save_name, e);
                        }
                    }
                });
    }

    /**
     * Shows a one-button alert for the given string resource; the OK button has no listener and
     * simply dismisses it.
     */
    private void showTipsDialog(int descriptionId){
        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(descriptionId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == RC_SIGN_IN){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Success attaches the popup view the same way the silent path does; any other result
            // shows the sign-in failure dialog.
            if(result.isSuccess()){
                GoogleSignInAccount account = result.getSignInAccount();
                Games.getGamesClient(UnityPlayer.currentActivity, account)
                        .setViewForPopups(UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content));
            } else {
                showTipsDialog(R.string.gamehelper_sign_in_failed);
            }
        } else if (requestCode == RC_CLOUD_SAVE_UI) {
            // When the screen returns no data, nothing is done.
            if (data != null) {

                SnapshotMetadata snapshotMetadata = null;

                // An existing save was picked, and its metadata is read from the result extras.
                if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                    snapshotMetadata =
                            data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                } else if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {

                    // The user chose to add a save: a name is built from 281 random bits written
                    // in base 13, prefixed with snapshotTemp-.
                    String unique = new BigInteger(281, new Random()).toString(13);
                    final String snapshotName = "snapshotTemp-" + unique;

                    SnapshotsClient client = Games.getSnapshotsClient(UnityPlayer.currentActivity,
                                                GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity));
                    // Open the saved game using its name.
                    client.open(snapshotName, true)
                            .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                @Override
                                public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                    if (!task.isSuccessful()) {
                                        Log.e("。。。。。。。。TAG",
                                                "Open was not a success for filename " + snapshotName,
                                                task.getException());
                                    }
                                    else {
                                        // Open was a success. Get the SnapshotMetadata from the Snapshot object.
                                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                                        // A conflict on this new snapshot is only logged; nothing
                                        // is written or resolved.
                                        if (result.isConflict()) {
                                            Log.d("。。。。。。。。TAG",
                                                    "Open successful: " + snapshotName + ", but with a conflict");
                                        }
                                        else{
                                            Log.d("。。。。。。。。TAG", "Open successful: " + snapshotName);

                                            // The new snapshot receives the fixed text "hello
                                            // world" as UTF-8, then is committed with unchanged
                                            // metadata.
                                            Snapshot snapshot = result.getData();

                                            // Set the data payload for the snapshot
                                            String jsonStr = "hello world";
                                            snapshot.getSnapshotContents().writeBytes(jsonStr.getBytes(StandardCharsets.UTF_8));


                                            // Create the change operation
                                            SnapshotMetadataChange metadataChange =
                                                    new SnapshotMetadataChange.Builder().build();

                                            // Commit the operation
                                            client.commitAndClose(snapshot, metadataChange)
                                                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                                        @Override
                                                        public void onComplete(Task<SnapshotMetadata> task) {
                                                            // The commit result is checked, but nothing follows
                                                            // either way, and Unity is not notified.
                                                            if(task.isSuccessful()){


                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * The remaining lifecycle callbacks take no action.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
