/*
 * Keeps the fixed list of achievements, draws them as a vertical list under an unlocked count, and
 * shows a slide-in popup when an entry is newly unlocked. unlock marks the entry, plays a sound
 * and arms the popup state. drawPopup is called once per frame: it first locates that entry, then
 * moves it through a timer-driven slide up, hold and slide down. Both methods share the popup
 * fields, so an unlock during a running animation restarts it with the newer entry.
 */
package game;

import android.content.Context;

import game.ui.Achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementManager {
    private List<Achievement> achievements = new ArrayList<Achievement>();
    private Context context;
    private SoundPlayer sound;
    /**
     * List position of the latest unlocked entry. drawPopup compares it with each entry's index
     * field, which equals the list position for every entry populate adds.
     */
    private int unlockedIndex = 0;
    /**
     * Frame counter for the popup animation; unlock resets it to 0.
     */
    private int timer = 0;
    private int slideOffset = 0;
    private int popupIndex = 0;
    private boolean popupActive = false;
    private boolean popupStarted = false;

    public AchievementManager(Context ctx, SoundPlayer sound) {
        context = ctx;
        this.sound = sound;
        populate();
    }

    private void populate() {
        add(0, "Try touching to move!", "Lost on the first pattern");
        add(1, "Level up!", "Make it to level 2");
        add(2, "Triple deluxe", "Make it to level 3");
        add(3, "Four real", "Make it to level 4");
        add(4, "Welcome to bullet hell!", "Professor layton would be proud");
        add(5, "Developer beater", "Beat the developer at his own game (11906)");
        add(6, "Lowscore", "Got a score less than 80");
        add(7, "Tu fui, ego eris", "Complete 100 runs");
        add(8, "DULL START", "Got the reference");
        add(9, "Bullet Hell Expert", "Reach a score of 15000");
        add(10, "Bullet Hell Master", "Reach a score of 20000");
        add(11, "Freeze!", "Settings worked against you");
        add(12, "Too easy", "Reached 5000 in challenge mode");
        add(13, "Too hard", "Reached 10000 in challenge mode");
    }

    private int countUnlocked() {
        int count = 0;
        for (int i = 0; i < achievements.size(); i++) {
            if (achievements.get(i).unlocked) {
                count++;
            }
        }
        return count;
    }

    public void add(int index, String name, String desc) {
        achievements.add(new Achievement(context, index, name, desc));
    }

    public void draw(float[] matrix) {
        for (int i = 0; i < achievements.size(); i++) {
            // Entries are stacked 230 units apart from y = 300 downward, so entry 0 sits at 300
            // and entry 13 at -2690. This also overwrites any position the popup set on the same
            // object.
            achievements.get(i).setPosition(0, -i * 230 + 300);
            achievements.get(i).draw(matrix);
        }

        Font.drawText(matrix, 0, 500, 0.4f, "Achievements "
                + "(" + countUnlocked() + "-" + achievements.size() + ")");
    }

    public void drawPopup(float[] matrix) {
        if (popupActive) {
            // If the popup has not been given the index to draw
            if (!popupStarted) {
                // Populate the index
                for (int i = 0; i < achievements.size(); i++) {
                    // The first active frame only resolves popupIndex and draws nothing. If no
                    // entry matches, the popup stays active and every later frame returns here
                    // without drawing.
                    if (achievements.get(i).index == unlockedIndex) {
                        popupIndex = i;
                        popupStarted = true;
                        return;
                    }
                }

                // Don't do anything yet
                return;
            }

            // Timeline at 4 units per frame: frames 0-49 raise slideOffset to 200, frames 50-250
            // hold it, frames 251-300 lower it back to 0, and frame 301 clears the popup.
            if (timer < 50) {
                slideOffset += 4;
            } else if (timer >= 50 && timer <= 250) {
                // Hold the popup in place
            } else if (timer > 250 && timer <= 300) {
                slideOffset -= 4;
            } else {
                popupActive = false;
                popupStarted = false;
                // Set to -1 so the increment below leaves it at 0 for the next popup. This final
                // frame still draws the entry, at offset 0.
                timer = -1;
            }

            timer++;
            // The popup rises from y = -700 to -500 and then returns.
            achievements.get(popupIndex).setPosition(0, slideOffset - 700);
            achievements.get(popupIndex).draw(matrix);
        }
    }

    public void unlock(int index) {
        for (int i = 0; i < achievements.size(); i++) {
            // Only a matching entry that is still locked fires. Repeated unlocks of the same index
            // do nothing, not even play the sound.
            if (achievements.get(i).index == index
                    && !achievements.get(i).unlocked) {
                sound.playSound(1);
                achievements.get(i).unlock();
                popupActive = true;
                unlockedIndex = i;
                timer = 0;
                slideOffset = 0;
                popupStarted = false;
                return;
            }
        }
    }
}
