/*
 * Walks the menu's exit item through the emulator. Selecting it shows a "Leave Game?" alert, No
 * returns to the very same menu screen, and Yes ends the MIDlet. The alert's commands are fired by
 * reflection through the display.
 */
package com.velviren.essentials;

import static com.velviren.essentials.Phone.await;
import static com.velviren.essentials.Phone.current;
import static com.velviren.essentials.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksFirstNoReturnsToTheMenuAndYesEndsTheMidlet() throws Exception {
        Midlet midlet = Phone.startToMenu(null);
        MenuCanvas menu = (MenuCanvas) current();
        // Two steps down from the menu's starting focus reach the exit item.
        press(Phone.DOWN);
        press(Phone.DOWN);
        press(Phone.SELECT);
        await("the alert", () -> current() instanceof Alert);
        assertEquals("Leave Game?", current().getTitle());
        answer("No");
        await("the menu", () -> current() == menu);
        // The focus is still on the exit item, so one SELECT asks again.
        press(Phone.SELECT);
        await("the alert", () -> current() instanceof Alert);
        answer("Yes");
        await("the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /**
     * Reads the alert's commands through the emulator's private Displayable.getCommands, then
     * fires each one with the label through the display's commandAction, as a user's choice would.
     */
    private static void answer(String label) throws Exception {
        Displayable alert = current();
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(alert)) {
            if (((Command) command).getLabel().equals(label)) {
                Phone.display().commandAction((Command) command, alert);
            }
        }
    }
}
