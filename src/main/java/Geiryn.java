/*
 * Builds the dictionary's one-screen phone interface: a form whose first item is the search text
 * field, followed by either help text or search results. Pressing ok sends the field's text to
 * DictSearch.find and lists each returned pair as a labelled string item, while exit ends the
 * MIDlet. The field stringCount counts every item appended after the text field, and clearMost
 * uses it to delete those items from index 1 so the field stays, so every such append must also
 * raise or reset that count.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * GUI class
 */
public class Geiryn
extends MIDlet
implements CommandListener
{
	/**
     * Ok command
     */
    final Command okCommand = new Command("ok", Command.OK, 0);

    /**
     * Exit command
     */
    final Command exitCommand = new Command("exit", Command.EXIT, 1);

    /**
     * ImageItem containing logo
     */
    ImageItem logo;

    /**
     * Main form
     */
    final Form mainForm;
    
    /**
     * Search textfield
     */
    final TextField textField;
    
    /**
     * Number of added strings
     */
    int stringCount = 0;

    /**
     * The search object
     */
    DictSearch dictSearch = new DictSearch();

    /**
     * Constructor
     */
    public Geiryn()
    {
        // Create components
        mainForm = new Form("English - Hrvatski");
        textField = new TextField("search", "", 30, TextField.ANY);

        mainForm.append(textField);

        // Prepare logo
        try {
            // If the image cannot be loaded, logo is set to null and appendHelpInfo leaves it out.
            logo =
                new ImageItem(null, Image.createImage("/meddal.png"),
                    ImageItem.LAYOUT_CENTER, "dictionary.example");
        } catch (IOException e) {
            e.printStackTrace();
            logo = null;
        }

        // Set up this midlet to listen to commands from Displayable
        mainForm.setCommandListener(this);

        // Add the Command
        mainForm.addCommand(okCommand);
        mainForm.addCommand(exitCommand);

        // Runs after the text field is appended, so the help items start at index 1, where
        // clearMost removes them.
        appendHelpInfo();

        // Show GUI
        Display.getDisplay(this).setCurrent(mainForm);
    }

    /**
     * MIDlet interface
     */
    protected void startApp() {}
    
    /**
     * MIDlet interface
     */
    protected void pauseApp() {}
    
    /**
     * MIDlet interface
     */
    protected void destroyApp(boolean unconditional) {}

    /**
     * Licence in English
     */
    final String licenceEn = "This program is free software: you can redistribute it and/or modify it under the terms of the GNU General Public License as published by the Free Software Foundation, either version 3 of the License, or (at your option) any later version.";

    /**
     * Disclaimer in English
     */
    final String disclaimerEn = "This program is distributed in the hope that it will be useful, but without any warranty; without even the implied warranty of merchantability or fitness for a particular purpose.";

    /**
     * Command listener
     */
    public void commandAction(Command c, Displayable s) {
        // Commands are matched by identity against the two instances added in the constructor.
        if (c == okCommand) {
            search(textField.getString());
        } else if (c == exitCommand) {
            destroyApp(false);
            notifyDestroyed();
        }
    }

    /**
     * Clear almost all fields. Used to clear search results.
     */
    void clearMost() {
        // Index 1 is deleted on each pass because the items behind it shift down; with stringCount
        // 3, three deletions leave only the text field.
        while (stringCount != 0) {
        	mainForm.delete(1);
        	--stringCount;
        }
    }

    /**
     * Append list of StringItems which replaces the content of mainForm
     */
    void appendHelpInfo() {
        clearMost();
        Item[] helpInfo = {
                new StringItem("-", "Type a word and press 'ok'."),
                new StringItem("troi en-hr", "http://dictionary.example"),
                new StringItem("(c) Sam Placeholder 2007 ", "applet"),
                new StringItem("(c) Dr. Jordan Sample 2004 ", "dictionary\n "),
                logo,
                new StringItem("", licenceEn),
                new StringItem("", disclaimerEn) };

        for (int i = 0; i < helpInfo.length; i++) {
            // A null entry, which is the logo after a failed load, is neither appended nor
            // counted, so stringCount matches the items actually on the form.
            if (helpInfo[i] != null) {
                mainForm.append(helpInfo[i]);
                ++stringCount;
            }
        }
    }
    
    /**
     * Search for some entry
     * @param searchWord word to search for
     */
    void search(String searchWord) {
        clearMost();
        mainForm.append(new StringItem("Searching", " ..."));
        // The placeholder is counted so that the next clearMost removes it again.
        ++stringCount;

        // An empty query shows the help text instead of searching, and appendHelpInfo's own
        // clearMost removes the placeholder first.
        if (searchWord.equals("")) {
            appendHelpInfo();
            return;
        }

        Vector searchResult = dictSearch.find(searchWord);

        clearMost();
        
        // The count is assigned directly because the loop below appends exactly one item per
        // result; find trims its hits to MAX_HITS before merging, so at most 15 items are added.
        stringCount = searchResult.size();

        for (int i = 0; i < stringCount; i++) {
            String[] translations = (String[]) searchResult.elementAt(i);
            
            // The label is the first element plus a space, and the text is the second element,
            // which may hold several translations joined by "; ".
            mainForm.append(new StringItem(translations[0] + " ", translations[1]));
        }
        
        // The "No results" item counts as one so that the next search or help display deletes it.
        if( stringCount == 0 ){
        	mainForm.append(new StringItem("-- ", "No results"));
        	stringCount = 1;
        }
    }
}
