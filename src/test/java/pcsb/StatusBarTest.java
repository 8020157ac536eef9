/*
 * Checks that StatusBar shows two separate messages, in its first and second child labels.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class StatusBarTest {

    @Test
    void showsTwoMessages() throws Throwable {
        Edt.run(() -> {
            StatusBar bar = new StatusBar();
            bar.showStatus1("x = 1.5");
            bar.showStatus2("y = 2.5");
            // Casts each child to JLabel, so the test depends on the two labels being the first
            // two components in that order.
            assertEquals("x = 1.5", ((JLabel) bar.getComponent(0)).getText());
            assertEquals("y = 2.5", ((JLabel) bar.getComponent(1)).getText());
        });
    }
}
