package com.valvivik.msangogz;

import android.app.AlertDialog;
import android.app.Dialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app, signs in, then plays each line of the file named by -Dactions
 * ("ACTION [JSON args]") to the plugin as the game page would, and prints what the page and the
 * user see. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private int toasts, dialogs, logs;

    @Test
    public void start() throws Exception {
        GamePage page = new GamePage();
        dialogs = 1; // the first sign-in dialog, tapped on the next line
        System.out.println("game URL: " + page.tapLogin());
        printSeen(page);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("actions")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] parts = line.trim().split("\\s+", 2);
            System.out.println("> " + line.trim());
            List<String> answers = page.call(parts[0], parts.length > 1 ? parts[1] : "[]");
            GamePage.idle(Duration.ofSeconds(1));
            answers.forEach(answer -> System.out.println("  answer: " + answer));
            printSeen(page);
        }
    }

    private void printSeen(GamePage page) {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        boolean signIn = false;
        for (; dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            if (dialog instanceof AlertDialog) {
                ShadowAlertDialog alert = Shadows.shadowOf((AlertDialog) dialog);
                System.out.println("  dialog: " + alert.getTitle() + ": " + alert.getMessage());
                signIn |= "Sign in".contentEquals(alert.getTitle());
            } else {
                System.out.println("  dialog: " + dialog.getClass().getSimpleName() + " (the splash)");
            }
        }
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("GDSDK");
        for (; logs < logged.size(); logs++) {
            System.out.println("  GDSDK: " + logged.get(logs).msg);
        }
        if (signIn) {
            System.out.println("  tapped Login; game URL: " + page.tapLogin());
            printSeen(page);
        }
    }
}
