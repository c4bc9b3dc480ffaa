import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the Geiryn MIDlet in MicroEmulator, as a phone would, and uses it through its own commands.
 * The emulator loads the MIDlet with its own class loader, so its members are reached by reflection.
 */
public class GeirynTest
{
    /**
     * The running MIDlet
     */
    MIDlet midlet;

    /**
     * Its main form
     */
    Form form;

    /**
     * Starts the MIDlet in the emulator and waits for its form
     */
    @Before
    public void start() throws Exception
    {
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "Geiryn"});
        for (int i = 0; i < 100 && form == null; i++) {
            midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != previous && midlet != null && midlet.getClass().getName().equals("Geiryn"))
                form = (Form) Display.getDisplay(midlet).getCurrent();
            Thread.sleep(50);
        }
        assertNotNull("Geiryn shows no form", form);
    }

    /**
     * @param name name of a field of the MIDlet
     * @return its value
     */
    Object member(String name) throws Exception
    {
        Field field = midlet.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(midlet);
    }

    /**
     * Hands a command of the MIDlet to its command listener
     * @param name name of the command's field
     */
    void press(String name) throws Exception
    {
        ((CommandListener) midlet).commandAction((Command) member(name), form);
    }

    /**
     * Types a word and presses ok
     * @param word word to search for
     * @return label and text of each row below the search field
     */
    String[][] search(String word) throws Exception
    {
        ((TextField) member("textField")).setString(word);
        press("okCommand");
        String[][] rows = new String[form.size() - 1][];
        for (int i = 1; i < form.size(); i++) {
            Item row = form.get(i);
            rows[i - 1] = new String[] {row.getLabel(), row instanceof StringItem ? ((StringItem) row).getText() : null};
        }
        return rows;
    }

    @Test
    public void startScreenShowsSearchFieldHelpAndLogo() throws Exception
    {
        assertEquals("English - Hrvatski", form.getTitle());
        assertSame(member("textField"), form.get(0));
        assertEquals(8, form.size());
        assertEquals("Type a word and press 'ok'.", ((StringItem) form.get(1)).getText());
        assertNotNull(((ImageItem) form.get(5)).getImage());
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception
    {
        press("exitCommand");
        assertNotEquals("Geiryn", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }

    @Test
    public void englishWordGivesItsCroatianTranslationsInOneRow() throws Exception
    {
        assertArrayEquals(new String[][] {{"house ", "kuća; dom"}}, search("house"));
    }

    @Test
    public void croatianWordGivesOneRowPerEnglishWord() throws Exception
    {
        assertArrayEquals(new String[][] {{"house ", "dom"}, {"home ", "dom"}}, search("dom"));
    }

    @Test
    public void prefixMatchesRunOnIntoTheNextBlock() throws Exception
    {
        // "snake" ends block 4, "snijeg" and "snow" begin block 5.
        assertArrayEquals(new String[][] {{"snake ", "zmija"}, {"snow ", "snijeg"}}, search("sn"));
    }

    @Test
    public void accentsAndCaseAreIgnored() throws Exception
    {
        String[][] cafe = {{"café ", "kafić; kavana"}};
        assertArrayEquals(cafe, search("cafe"));
        assertArrayEquals(cafe, search("CAFÉ"));
    }

    @Test
    public void atMostFifteenHits() throws Exception
    {
        // More than 15 word pairs begin with "s".
        String[][] rows = search("s");
        assertEquals(15, rows.length);
        assertArrayEquals(new String[] {"juice ", "sok"}, rows[14]);
    }

    @Test
    public void unknownWordsGiveNoResults() throws Exception
    {
        String[][] none = {{"-- ", "No results"}};
        // Before the first block, inside a block, and past the end of the last block.
        assertArrayEquals(none, search("0"));
        assertArrayEquals(none, search("qqq"));
        assertArrayEquals(none, search("žžž"));
    }

    @Test
    public void emptyFieldBringsTheHelpBack() throws Exception
    {
        search("house");
        String[][] help = search("");
        assertEquals(7, help.length);
        assertEquals("Type a word and press 'ok'.", help[0][1]);
    }
}
