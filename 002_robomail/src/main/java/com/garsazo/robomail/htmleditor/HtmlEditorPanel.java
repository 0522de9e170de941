/*
 * Builds a Swing HTML editing panel: a JEditorPane driven by an HTMLEditorKit, wrapped in a scroll
 * pane and topped by three stacked toolbars for formatting, mail-merge placeholders and file
 * actions. The constructor first picks a font list from the translator's language. It then
 * registers every action in the editor's action map under string keys, and only afterwards builds
 * the toolbars and key bindings, which look those actions up by the same keys. HTML enters through
 * setHtml, either directly or after CssRuleParser has split a loaded file, template or edited
 * source into style rules and a body; the rules go into the kit's style sheet. getHtml and the
 * source dialog read the document back through the kit's writer. The popupMenu field, the
 * attachment list and the file name are state shared by the constructor, the inner action classes
 * and the public accessors.
 */
package com.garsazo.robomail.htmleditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import com.garsazo.robomail.app.AppPaths;
import com.garsazo.robomail.app.AttachmentDialog;
import com.garsazo.robomail.app.ImageSourceDialog;
import com.garsazo.robomail.app.LinkDialog;
import com.garsazo.robomail.app.MessageDialog;
import com.garsazo.robomail.app.TemplateDialog;
import com.garsazo.robomail.data.ConfigStore;

/**
 * Every inner action and dialog reads the enclosing instance's editor, translator, parentDialog,
 * fontNames and attachments fields. They only work once the constructor has set those fields,
 * which it does before calling registerActions and building any toolbar.
 */
public class HtmlEditorPanel extends JPanel {

    /**
     * Font families offered when the language code is "en". Each entry becomes both an item in the
     * font combo and the suffix of a "font-family-" action key, so every name in the list must be
     * distinct.
     */
    private static final String[] FONTS_EN = { 
        "Arial",
        "Arial Black",
        "Comic Sans MS",
        "Courier New",
        "Georgia",
        "Helvetica",        
        "Impact",
        "Lucida Sans Unicode",
        "Monospaced",
        "Palatino",
        "SansSerif",
        "Serif",
        "Times New Roman",
        "Trebuchet MS",
        "Verdana"
    };

    /**
     * Used for the language code "zh": the same families as FONTS_EN plus three further names
     * written as Unicode escapes. The combo items and the action keys carry those exact strings.
     */
    private static final String[] FONTS_ZH = { 
        "Arial",
        "Arial Black",
        "Comic Sans MS",
        "Courier New",
        "Georgia",
        "Helvetica",        
        "Impact",
        "Lucida Sans Unicode",
        "Monospaced",
        "Palatino",
        "SansSerif",
        "Serif",
        "Times New Roman",
        "Trebuchet MS",
        "Verdana",
        "\u7D30\u660E\u9AD4",  // Mingliu
        "\u65B0\u7D30\u660E\u9AD4",  // PMingLiu
        "\u6A19\u6977\u9AD4" // DFKai-SB
     };    

    /**
     * Used for the language code "gb": the FONTS_EN families plus four further names written as
     * Unicode escapes, handled exactly like the other entries.
     */
    private static final String[] FONTS_GB = { 
        "Arial",
        "Arial Black",
        "Comic Sans MS",
        "Courier New",
        "Georgia",
        "Helvetica",        
        "Impact",
        "Lucida Sans Unicode",
        "Monospaced",
        "Palatino",
        "SansSerif",
        "Serif",
        "Times New Roman",
        "Trebuchet MS",
        "Verdana",
        "\u5B8B\u4F53", // Song Ti
        "\u9ED1\u4F53", // Hei Ti
        "\u6977\u4F53", // Kai Ti
        "\u4EFF\u5B8B" // Fang Song
     };        
     
    /**
     * Point sizes that feed both the size combo and the "font-size-" action keys. For 14 the combo
     * shows "14" and the key is "font-size-14". The order here is the order shown in the combo.
     */
    private static final int[] FONT_SIZES = { 
        8, 
        10, 
        12, 
        14, 
        16, 
        24, 
        48 
    };

    /**
     * Instance copy of one of the three font arrays, chosen in the constructor from the
     * translator's language. registerActions and the font combo listener both iterate over it, so
     * it has to be set before either runs.
     */
    private String[] fontNames;
    /**
     * Shared by createPopupMenu and ColorMenuListener. Each replaces it with a freshly built menu
     * just before showing it, so the field always holds whichever menu was built last.
     */
    private JPopupMenu popupMenu;
    
    // the editor component
    private JEditorPane editor;

    /**
     * Wraps the editor and fills the CENTER region of this panel's BorderLayout.
     */
    private JScrollPane scrollPane;

    /**
     * Owner passed to the source, link, image, attachment, template and theme message dialogs and
     * to the file chooser. The modal ones block input to it while they are open.
     */
    private JDialog parentDialog;

    // the attachments
    private ArrayList<String> attachments;
    
    /**
     * Supplies every translated label through getString, and the language code through getLanguage
     * that selects the font list.
     */
    private MessageBundle translator;
    
    /**
     * Its text is written only by ClearAction, which empties it together with fileName.
     */
    private JTextField fileNameField = new JTextField();
    
    /**
     * Name of a file in the directory returned for the "cxsl" config key. ClearAction deletes that
     * file, but only while this name is non-empty.
     */
    private String fileName;
    
    /**
     * Installed on the editor in the constructor. Loaders add the CSS rules they parse to its
     * style sheet. By default an HTMLEditorKit's style sheet is shared by every kit in the
     * application that has not been given its own, so rules added here accumulate across loads and
     * reach other HTML views too.
     */
    private HTMLEditorKit editorKit;
    
    /**
     * Cleanup <meta>  tags before saving the source changes
     */
     
    public String stripMetaTags(String htmlText) {

        // Removes every tag whose text starts with "<meta", matched regardless of case, up to and
        // including its first ">". For example, "a<meta x>b<Meta y>c" becomes "ab<Meta y>c" after
        // the first pass and "abc" after the second. SourceDialog's Save applies this to the
        // edited text before LoadSourceAction parses it.
        String startTag = "<meta";
        String endTag = ">";
        // The search runs on a lower-cased copy, but the index is used to cut the original string.
        // When no tag is present the index is -1, the loop never runs and the input comes back
        // unchanged.
        int startMetaPos = htmlText.toLowerCase().indexOf(startTag);

        // Loops until no "<meta" is found, or one has no closing ">", so several meta tags are
        // removed one per pass.
        while (startMetaPos >= 0) {
            
            // Everything before the tag is kept as it is.
            String startStr = htmlText.substring(0, startMetaPos);
            String metasEnd = htmlText.substring(startMetaPos);
            // Offset of the first ">" counted from the tag start; for "<meta x>" it is 7.
            int endMetaPos = metasEnd.indexOf(endTag);
            // A tag with no closing ">" stops the loop. That tag and everything after it are left
            // in place, and any tags removed earlier stay removed.
            if (endMetaPos < 0) {
                break;
            }
            // Skips past the one-character ">" so that only the text following the tag remains.
            metasEnd = metasEnd.substring(endMetaPos + endTag.length());
    
            htmlText = startStr + metasEnd;         
            // Searches again from the start of the shortened text. Each pass removes exactly one
            // tag, so the loop runs once per tag it finds.
            startMetaPos = htmlText.toLowerCase().indexOf(startTag);

        }

        return htmlText;
    }    
    
    /**
      * Create the popup menu
      */
          
    private void createPopupMenu() {
        
        // Rebuilt on every popup trigger in the editor's mouse listener, replacing the shared
        // popupMenu. The items use new instances of the same classes that registerActions puts in
        // the action map, but without icons or tooltips.
        popupMenu = new JPopupMenu();
        
        // The second argument sets the menu item's mnemonic key, C here, and X and V for the next
        // two.
        JMenuItem item1 = new JMenuItem(translator.getString("menu.copy"), KeyEvent.VK_C);
        // CopyAction ignores the action command and simply calls editor.copy(); the same holds for
        // the cut and paste items.
        item1.setActionCommand("COPY");  // NOI18N
        item1.addActionListener(new CopyAction());
        popupMenu.add(item1);
        
        JMenuItem item2 = new JMenuItem(translator.getString("menu.cut"), KeyEvent.VK_X);
        item2.setActionCommand("CUT");  // NOI18N
        item2.addActionListener(new CutAction());
        popupMenu.add(item2);
        
        JMenuItem item3 = new JMenuItem(translator.getString("menu.paste"), KeyEvent.VK_V);
        item3.setActionCommand("PASTE");  // NOI18N
        // The menu paste goes through the same plain-text conversion in PasteAction as the
        // keyboard and toolbar paste.
        item3.addActionListener(new PasteAction());
        popupMenu.add(item3);
    }

     /**
      * Deletes the current file and clears the editor.
      */
          
    public class ClearAction extends AbstractAction {

        /**
         * Deferred with invokeLater to a later turn of the event dispatch thread. When fileName is
         * empty nothing happens: no file is touched and the editor keeps its text.
         */
        public void actionPerformed(ActionEvent e) {
            
            SwingUtilities.invokeLater(new Runnable() {

                 // Reads fileName when the runnable runs, not when the button was pressed, so a
                 // setFileName call in between decides which file is deleted.
                 public void run() {
                    
                    if (fileName.length() > 0) {
                    
                        // The file sits in the directory returned for "cxsl". Whether or not
                        // File.delete succeeds, the lines after it reset the name and clear the
                        // editor.
                        File xslFile  = new File(ConfigStore.getPath("cxsl"), fileName);
                        xslFile.delete();
                        
                        // With the name now "", a second click does nothing until setFileName
                        // supplies a new name.
                        fileName = "";
                        fileNameField.setText(fileName);
                        editor.setText("");
                        // Leaves the editor enabled for new input, whatever state it was in
                        // before.
                        editor.setEnabled(true);
                    }
                 }
              });
        }
    }

     /**
      * Writes the editor content to a preview file and opens it.
      */
          
    public class PreviewAction extends AbstractAction {
    
        /**
         * Also deferred with invokeLater. Writes the current HTML to one fixed preview file and
         * hands its absolute path to PreviewOpener. Any exception, I/O failures included, is only
         * printed, and then no preview opens.
         */
        public void actionPerformed(ActionEvent e) {
            
            SwingUtilities.invokeLater(new Runnable() {

                 public void run() {
                    
                    try {
                         // first save the html
                         StringWriter writer = new StringWriter();
                         // getEditor2 returns the same JEditorPane as the editor field. getText
                         // serialises the whole document, head and styles included, through the
                         // HTML kit.
                         JEditorPane eForm = (JEditorPane)((JEditorPane)getEditor2());
                         String htmlString = eForm.getText();
                         // The round trip through the StringWriter yields the same string.
                         // CssRuleParser.prepare then receives the full HTML, not just the body.
                         writer.write(htmlString);
                         writer.close();
                         htmlString = CssRuleParser.prepare(writer.toString());  
                         // Each preview overwrites the same file at the config path for
                         // "_preview.html".
                         File file = new File(ConfigStore.getPath("_preview.html"));
                         // FileWriter encodes the text with the platform default charset.
                         FileWriter fo2 = new FileWriter(file);
                         try {
                             fo2.write(htmlString);
                         } finally {
                             fo2.close();
                         }
                         // Runs only after the file has been fully written and closed, so the
                         // opened path always points to complete content.
                         PreviewOpener.open(file.getAbsolutePath());
                         
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                 }
              });
        }
    }
    
     /**
      * Opens the source dialog and loads the saved source into the editor.
      */
          
    public class LoadSourceAction extends AbstractAction {
    
        /**
         * Runs directly on the calling thread, not through invokeLater. The SourceDialog is modal,
         * so setVisible(true) returns only once the dialog has been disposed by Save, Cancel or
         * Escape.
         */
        public void actionPerformed(ActionEvent e) {
           
           SourceDialog sourceDialog = new SourceDialog(parentDialog);
           sourceDialog.setVisible(true);
        
           // if the changes were not saved then exit
           
           if (sourceDialog.isSaved() != true) {
               // Cancel and Escape leave saved false, so the editor and the style sheet stay
               // untouched.
               return;
           }
           
           // else load the changes into the editor
           
           CssRuleParser rulesParser = new CssRuleParser(sourceDialog.getSourceText());
           // parse has to run before getRules and getBody are read.
           rulesParser.parse();
           // The rules are added before setHtml so that the new document created during the read
           // picks them up through the kit's style sheet.
           StyleSheet ss = getEditorKit().getStyleSheet();
           
           for (String rule : rulesParser.getRules()) {
               ss.addRule(rule);
           }
           
           // setHtml replaces the whole document with the body text returned by the parser.
           setHtml(rulesParser.getBody());
        }
    }

     /**
      * Dialog for editing the HTML source.
      */
         
    class SourceDialog extends JDialog {

        /**
         * Plain-text view of the serialised HTML. Its final text is what LoadSourceAction parses.
         */
        private JTextArea sourceArea;
        /**
         * Set to true only by the Save button. Cancel sets it to false and Escape leaves it at its
         * default false.
         */
        private boolean saved;
        /**
         * A menu of its own, separate from the panel's shared popupMenu field.
         */
        private JPopupMenu popupMenu;
        
        private boolean isSaved() {
            return saved;
        }
        
        /**
         * Save uses this to write the meta-stripped text back into the area before disposing, so
         * getSourceText afterwards returns the cleaned text.
         */
        private void setSourceText(String text) {
            sourceArea.setText(text);
        }
        
        /**
         * Read by LoadSourceAction after the modal dialog returns; a disposed dialog still holds
         * its text area's content.
         */
        public String getSourceText() {
            return sourceArea.getText();
        }
        
        /**
         * Builds the modal dialog. It relies on the enclosing panel's editor and translator, and
         * fills the text area from the editor's current document when it is constructed, not when
         * it is shown.
         */
        private SourceDialog(JDialog parent) {
            
            // The third argument makes the dialog modal, which is what lets LoadSourceAction read
            // the result right after setVisible returns.
            super(parent, "", true);

            JRootPane root = getRootPane();

            // Escape pressed anywhere inside the dialog runs the "escape" action bound here.
            root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

            // Disposes the dialog without touching saved, so Escape behaves like Cancel.
            root.getActionMap().put("escape", new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            // Each item calls the matching JTextArea method on sourceArea, and the accelerators
            // are shown next to the items. sourceArea is assigned further down; the listeners read
            // it only when invoked, after construction has finished.
            this.popupMenu = new JPopupMenu();

            JMenuItem item1 = new JMenuItem(translator.getString("menu.cut"));
            
            item1.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sourceArea.cut();
                }
            });

            item1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
            popupMenu.add(item1);

            JMenuItem item2 = new JMenuItem(translator.getString("menu.copy"));
            
            item2.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sourceArea.copy();
                }
            });

            item2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
            popupMenu.add(item2);

            JMenuItem item3 = new JMenuItem(translator.getString("menu.paste"));
            
            item3.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sourceArea.paste();
                }
            });

            item3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
            popupMenu.add(item3);

            popupMenu.addSeparator();

            JMenuItem item4 = new JMenuItem(translator.getString("menu.selectAll"));
            
            item4.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sourceArea.selectAll();
                }
            });

            item4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
            popupMenu.add(item4);

            // Created after the menu items whose listeners use it; it must exist before the mouse
            // listener and the content loading below.
            sourceArea = new JTextArea();

            // The popup is shown only from mouseReleased, and only when isPopupTrigger reports
            // true for that release; the other mouse callbacks do nothing.
            sourceArea.addMouseListener(new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {

                    if (e.isPopupTrigger()) {
                        popupMenu.show(sourceArea, e.getX(), e.getY());
                    }
                }
            });

            try {

                // The area shows the document as the HTML kit writes it at the moment the dialog
                // is built.
                StringWriter writer = new StringWriter();
                editor.write(writer);
                sourceArea.setText(writer.toString());
                // The font is set only after the text succeeds. If writing throws, the area stays
                // empty, only the stack trace is printed, and the dialog still opens.
                sourceArea.setFont(new Font("Courier", Font.PLAIN, Platform.scale(12)));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The title is a fixed English string rather than one taken from the translator.
            setTitle("Source"); 
            
            JPanel panel = new JPanel(new BorderLayout());
            // Margins of 10 pixels at the top, left and right, and 5 at the bottom.
            panel.setBorder(new EmptyBorder(10, 10, 5, 10));
            panel.add(new JScrollPane(sourceArea), "Center");

            JPanel pnlBottom = new JPanel(new FlowLayout());

            // One row of two equal cells 10 pixels apart holds Save and Cancel; the FlowLayout
            // around it keeps the pair centred at its preferred size.
            JPanel pnlGrid = new JPanel(new GridLayout(1, 2, 10, 0));

            // Save strips meta tags, puts the result back into the area, marks the dialog saved
            // and disposes it. LoadSourceAction then reads getSourceText.
            ActionListener saveAction = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    String sourceHtml = getSourceText();
                    sourceHtml = stripMetaTags(sourceHtml);
                    setSourceText(sourceHtml);
                    saved = true;
                    dispose();
                }
            };

            JButton button3 = new JButton(translator.getString("button.save")); 
            button3.setIcon(ImageLoader.load("images/ok16.png")); // NOI18N
            button3.addActionListener(saveAction);
            pnlGrid.add(button3);

            JButton button4 = new JButton(translator.getString("button.cancel"));  
            button4.setIcon(ImageLoader.load("images/cancel16.png")); // NOI18N

            // Cancel sets saved to false explicitly before disposing.
            button4.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    saved = false;
                    dispose();
                }
            });

            pnlGrid.add(button4);

            pnlBottom.add(pnlGrid);

            panel.add(pnlBottom, "South");

            // The initial size is 700 by 600 pixels, and the dialog stays resizable.
            setSize(new Dimension(700, 600));
            getContentPane().add(panel, "Center");

            setResizable(true);
            // Positioned relative to the owning dialog passed in by LoadSourceAction.
            setLocationRelativeTo(parent);
        }
    }
    
    /**
     * Create a text editor with toolbars.
     */
      
    public HtmlEditorPanel(JDialog parentDialog, MessageBundle translator, ArrayList<String> attachments, String fileName) {
        
        // Chooses the font list from the language code, ignoring case: "en", "zh" or "gb". The
        // chosen static array is copied into a new array of the same length, so the instance holds
        // its own copy rather than a reference to the static one.
        if (translator.getLanguage().equalsIgnoreCase("en")) {  
            this.fontNames = new String[FONTS_EN.length];
            System.arraycopy(FONTS_EN, 0, fontNames, 0, FONTS_EN.length);
        } else if (translator.getLanguage().equalsIgnoreCase("zh")) {  
            this.fontNames = new String[FONTS_ZH.length];
            System.arraycopy(FONTS_ZH, 0, fontNames, 0, FONTS_ZH.length);
        } else if (translator.getLanguage().equalsIgnoreCase("gb")) {  
            this.fontNames = new String[FONTS_GB.length];
            System.arraycopy(FONTS_GB, 0, fontNames, 0, FONTS_GB.length);
        }
            
        // The editor and the fields below have to be set before registerActions runs, because it
        // reads translator and fontNames and fills the editor's action map.
        this.editor = new JEditorPane();
        this.parentDialog = parentDialog;
        this.attachments = attachments;    
        this.fileName = fileName;
        this.translator = translator;
        
        this.editorKit = new HTMLEditorKit();
        // setEditorKit installs the kit and gives the editor a fresh HTMLDocument created by it.
        editor.setEditorKit(editorKit);
        
        // Right-button popup: platforms report the popup trigger either on press or on release, so
        // both callbacks are routed to handlePopup. The menu is rebuilt each time it appears.
        editor.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent event) {
            }

            public void mouseEntered(MouseEvent event) {
            }

            public void mouseExited(MouseEvent event) {
            }

            public void mousePressed(MouseEvent event) {
                handlePopup(event);
            }
            public void mouseReleased(MouseEvent event) {
                handlePopup(event);
            }
            
            private void handlePopup(MouseEvent event) {
                
                // The menu appears only when the event is both a third-button event and a popup
                // trigger.
                if (event.getButton() == MouseEvent.BUTTON3) {
            
                    if (event.isPopupTrigger()) {
                        // Rebuilding here replaces whatever menu, possibly the colour menu, was
                        // last stored in the shared field.
                        createPopupMenu();
                        popupMenu.show(event.getComponent(), event.getX(), event.getY());
                     }
                }
            } 
        });
                    
        // Has to run before the toolbars are built, because they fetch their actions from the
        // action map by key.
        registerActions();

        setLayout(new BorderLayout());

        scrollPane = new JScrollPane(editor);
        add(scrollPane, BorderLayout.CENTER);

        // The three toolbars stack vertically in the NORTH region in the order format, variables,
        // file.
        JPanel topPanel = new JPanel();
        topPanel.setLayout (new BoxLayout (topPanel, BoxLayout.PAGE_AXIS));
        
        topPanel.add(createFormatToolBar());
        topPanel.add(createVariableToolBar());
        topPanel.add(createFileToolBar());

        add(topPanel, BorderLayout.NORTH);
        
        // Runs last because it maps keystrokes to action keys that registerActions has already put
        // in the map.
        bindShortcuts();
    }
    
    /**
     * Replaces the editor's content. JTextComponent.read creates a new document from the kit and
     * parses the string into it, so listeners attached to the old document are not carried over.
     * No description object is passed. A parse or I/O error is only printed, and the new document
     * holds whatever was read before the error.
     */
    public void setHtml(String html) {
        
        try {
            StringReader reader = new StringReader(html);
            editor.read(reader, null);
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Serialises the whole current document, head included, through the HTML kit. If the kit
     * reports an IOException, the text written up to that point is returned.
     */
    public String getHtml() {
        
        StringWriter writer = new StringWriter();
        
        try {
            editor.write(writer);
        } catch(IOException e) {
            e.printStackTrace();
        }
        
        return writer.toString();
    }
    
     /**
      * Copies the selection to the clipboard.
      */
      
     public class CopyAction extends AbstractAction {
     
         /**
          * Copies the editor's selection to the clipboard. It is registered under
          * "copy-to-clipboard" and also used by the popup menu.
          */
         public void actionPerformed(ActionEvent e) {
             editor.copy();
         }
     }
     
     /**
      * Pastes the clipboard content, as plain text unless it holds a local object.
      */
     
     public class PasteAction extends AbstractAction {
     
         /**
          * Pastes through the system clipboard. If any offered flavor's human-presentable name
          * contains "jvm-local-objectref", the content is pasted as it is. Otherwise only the
          * string flavor is put on the clipboard, pasted, and the original contents are put back.
          * The editor therefore receives plain text while the clipboard keeps its original data: a
          * clipboard offering both HTML and string flavors pastes just the text.
          */
         public void actionPerformed(ActionEvent e) {
             
             try {
                
                 Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                 Transferable clipboardContents = systemClipboard.getContents(null);
                 // Every flavor the current contents offer, in the order the source provides them.
                 DataFlavor[] dataFlavors = clipboardContents.getTransferDataFlavors();
                                 
                 boolean supportedFlavorFound = false;
                 
                 // Stops at the first match; one matching flavor is enough to take the direct
                 // path.
                 for (int i = 0; i < dataFlavors.length; i++) {
                 
                     if (dataFlavors[i].getHumanPresentableName().indexOf("jvm-local-objectref") >= 0) {
                         supportedFlavorFound = true;
                         break;
                     }
                 }               
                 
                 if (!supportedFlavorFound) {

                     // Throws UnsupportedFlavorException when no string flavor is offered. The
                     // catch below prints it and nothing is pasted.
                     Object obj = clipboardContents.getTransferData(DataFlavor.stringFlavor);
                     StringSelection fixedContents = new StringSelection((String)obj);
                     // The selection is registered as its own clipboard owner.
                     systemClipboard.setContents(fixedContents, fixedContents);

                     // editor.paste now reads the plain-text selection just placed on the
                     // clipboard.
                     editor.paste();

                     Transferable originalContents = clipboardContents;
                     // Puts the original transferable back. The StringSelection is given as its
                     // owner, not whichever application originally owned the contents.
                     systemClipboard.setContents(originalContents, fixedContents);
                     
                 } else {
                     // Contents carrying the matching flavor are pasted without any conversion.
                     editor.paste();
                 }
                     
                 
             } catch (HeadlessException e1) {
                 e1.printStackTrace();
             } catch (UnsupportedFlavorException e1) {
                 e1.printStackTrace();
             } catch (IOException e1) {
                 e1.printStackTrace();
             }
         }
     }
     
     /**
      * Cuts the selection to the clipboard.
      */
      
     public class CutAction extends AbstractAction {
     
         /**
          * Moves the selection to the clipboard. It is registered under "cut-to-clipboard" and
          * also used by the popup menu.
          */
         public void actionPerformed(ActionEvent e) {
             editor.cut();
         }
     }
     
     /**
      * Register the editor's actions in its action map so they can easily be
      * reused by the different UI elements of the editor.
      */
       
     private void registerActions() {
            
         // Gives every action its NAME, tooltip (SHORT_DESCRIPTION) and, for most, an icon, then
         // stores it in the editor's action map under a string key. Buttons built later with
         // toolbar.add or setAction take their label, icon and tooltip from these values.
         AttachmentAction attachmentAction = new AttachmentAction();
         attachmentAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/attachment.png")); // NOI18N
         attachmentAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.attachmentDesc")); // NOI18N
         attachmentAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.attachment")); // NOI18N
         editor.getActionMap().put("attachment", attachmentAction);
         
         // The keys "cut-to-clipboard", "copy-to-clipboard" and "paste-from-clipboard" are the
         // names the standard text-component key bindings look up. Placing these actions in the
         // editor's own map makes the usual cut, copy and paste keystrokes run them instead of the
         // defaults.
         CutAction cutAction = new CutAction();
         cutAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/cut.png")); // NOI18N
         cutAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.cut")); // NOI18N
         cutAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.cut")); // NOI18N
         editor.getActionMap().put("cut-to-clipboard", cutAction);
         
         CopyAction copyAction = new CopyAction();
         copyAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/copy.png")); // NOI18N
         copyAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.copy")); // NOI18N
         copyAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.copy")); // NOI18N
         editor.getActionMap().put("copy-to-clipboard", copyAction);
         
         PasteAction pasteAction = new PasteAction();
         pasteAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/paste.png")); // NOI18N
         pasteAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.paste")); // NOI18N
         pasteAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.paste")); // NOI18N
         editor.getActionMap().put("paste-from-clipboard", pasteAction);
         
         StyledEditorKit.BoldAction boldAction = new StyledEditorKit.BoldAction();
         boldAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/bold.gif")); // NOI18N
         boldAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.bold")); // NOI18N
         boldAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.bold")); // NOI18N
         editor.getActionMap().put("font-bold", boldAction);

         StyledEditorKit.ItalicAction italicAction = new StyledEditorKit.ItalicAction();
         italicAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/italic.gif")); // NOI18N
         italicAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.italic")); // NOI18N
         italicAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.italic")); // NOI18N
         editor.getActionMap().put("font-italic", italicAction);

         StyledEditorKit.UnderlineAction underlineAction = new StyledEditorKit.UnderlineAction();
         underlineAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/underline.gif")); // NOI18N
         underlineAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.underline")); // NOI18N
         underlineAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.underline")); // NOI18N
         editor.getActionMap().put("font-underline", underlineAction);

         // Sixteen colour actions follow, each keyed "color-" plus the lower-case colour name and
         // reached through ColorMenuListener's menu. Their names and tooltips are fixed English
         // strings rather than translated ones.
         StyledEditorKit.ForegroundAction black = new StyledEditorKit.ForegroundAction("BLACK", Platform.parseColor("#000000"));
         black.putValue(Action.SHORT_DESCRIPTION, "Text in Black"); // NOI18N
         black.putValue(Action.NAME, "Text in Black"); // NOI18N
         editor.getActionMap().put("color-black", black);
         
         StyledEditorKit.ForegroundAction maroon = new StyledEditorKit.ForegroundAction("MAROON", Platform.parseColor("#800000"));
         maroon.putValue(Action.SHORT_DESCRIPTION, "Text in Maroon"); // NOI18N
         maroon.putValue(Action.NAME, "Text in Maroon"); // NOI18N
         editor.getActionMap().put("color-maroon", maroon);

         StyledEditorKit.ForegroundAction green = new StyledEditorKit.ForegroundAction("GREEN", Platform.parseColor("#008000"));
         green.putValue(Action.SHORT_DESCRIPTION, "Text in Green"); // NOI18N
         green.putValue(Action.NAME, "Text in Green"); // NOI18N
         editor.getActionMap().put("color-green", green);      

         StyledEditorKit.ForegroundAction olive = new StyledEditorKit.ForegroundAction("OLIVE", Platform.parseColor("#808000"));
         olive.putValue(Action.SHORT_DESCRIPTION, "Text in Olive"); // NOI18N
         olive.putValue(Action.NAME, "Text in Olive"); // NOI18N
         editor.getActionMap().put("color-olive", olive);      

         StyledEditorKit.ForegroundAction navy = new StyledEditorKit.ForegroundAction("NAVY", Platform.parseColor("#000080"));
         navy.putValue(Action.SHORT_DESCRIPTION, "Text in Navy"); // NOI18N
         navy.putValue(Action.NAME, "Text in Navy"); // NOI18N
         editor.getActionMap().put("color-navy", navy);      

         StyledEditorKit.ForegroundAction purple = new StyledEditorKit.ForegroundAction("PURPLE", Platform.parseColor("#800080"));
         purple.putValue(Action.SHORT_DESCRIPTION, "Text in Purple"); // NOI18N
         purple.putValue(Action.NAME, "Text in Purple"); // NOI18N
         editor.getActionMap().put("color-purple", purple); 
         
         StyledEditorKit.ForegroundAction teal = new StyledEditorKit.ForegroundAction("TEAL", Platform.parseColor("#008080"));
         teal.putValue(Action.SHORT_DESCRIPTION, "Text in Teal"); // NOI18N
         teal.putValue(Action.NAME, "Text in Teal"); // NOI18N
         editor.getActionMap().put("color-teal", teal);  
         
         StyledEditorKit.ForegroundAction gray = new StyledEditorKit.ForegroundAction("GRAY", Platform.parseColor("#808080"));
         gray.putValue(Action.SHORT_DESCRIPTION, "Text in Gray"); // NOI18N
         gray.putValue(Action.NAME, "Text in Gray"); // NOI18N
         editor.getActionMap().put("color-gray", gray);  

         StyledEditorKit.ForegroundAction silver = new StyledEditorKit.ForegroundAction("SILVER", Platform.parseColor("#C0C0C0"));
         silver.putValue(Action.SHORT_DESCRIPTION, "Text in Silver"); // NOI18N
         silver.putValue(Action.NAME, "Text in Silver"); // NOI18N
         editor.getActionMap().put("color-silver", silver);  
         
         StyledEditorKit.ForegroundAction red = new StyledEditorKit.ForegroundAction("RED", Platform.parseColor("#FF0000"));
         red.putValue(Action.SHORT_DESCRIPTION, "Text in Red"); // NOI18N
         red.putValue(Action.NAME, "Text in Red"); // NOI18N
         editor.getActionMap().put("color-red", red);
         
         StyledEditorKit.ForegroundAction lime = new StyledEditorKit.ForegroundAction("LIME", Platform.parseColor("#00FF00"));
         lime.putValue(Action.SHORT_DESCRIPTION, "Text in Lime"); // NOI18N
         lime.putValue(Action.NAME, "Text in Lime"); // NOI18N
         editor.getActionMap().put("color-lime", lime);
         
         StyledEditorKit.ForegroundAction yellow = new StyledEditorKit.ForegroundAction("YELLOW", Platform.parseColor("#FFFF00"));
         yellow.putValue(Action.SHORT_DESCRIPTION, "Text in Yellow"); // NOI18N
         yellow.putValue(Action.NAME, "Text in Yellow"); // NOI18N
         editor.getActionMap().put("color-yellow", yellow);
         
         StyledEditorKit.ForegroundAction blue = new StyledEditorKit.ForegroundAction("BLUE", Platform.parseColor("#0000FF"));
         blue.putValue(Action.SHORT_DESCRIPTION, "Text in Blue"); // NOI18N
         blue.putValue(Action.NAME, "Text in Blue"); // NOI18N
         editor.getActionMap().put("color-blue", blue);
         
         StyledEditorKit.ForegroundAction magenta = new StyledEditorKit.ForegroundAction("MAGENTA", Platform.parseColor("#FF00FF"));
         magenta.putValue(Action.SHORT_DESCRIPTION, "Text in Magenta"); // NOI18N
         magenta.putValue(Action.NAME, "Text in Magenta"); // NOI18N
         editor.getActionMap().put("color-magenta", magenta);
         
         StyledEditorKit.ForegroundAction aqua = new StyledEditorKit.ForegroundAction("AQUA", Platform.parseColor("#00FFFF"));
         aqua.putValue(Action.SHORT_DESCRIPTION, "Text in Aqua"); // NOI18N
         aqua.putValue(Action.NAME, "Text in Aqua"); // NOI18N
         editor.getActionMap().put("color-aqua", aqua);
         
         StyledEditorKit.ForegroundAction white = new StyledEditorKit.ForegroundAction("WHITE", Platform.parseColor("#FFFFFF"));
         white.putValue(Action.SHORT_DESCRIPTION, "Text in White"); // NOI18N
         white.putValue(Action.NAME, "Text in White"); // NOI18N
         editor.getActionMap().put("color-white", white);
         
         // Creates one font-family action per entry of fontNames, keyed "font-family-" plus the
         // exact name, for example "font-family-Courier New". The font combo listener rebuilds the
         // same key to find the action.
         for (int i = 0; i < this.fontNames.length; i++) {
             StyledEditorKit.FontFamilyAction act = new StyledEditorKit.FontFamilyAction("font-family-" + fontNames[i], fontNames[i]);
             act.putValue(Action.NAME, fontNames[i]);
             editor.getActionMap().put("font-family-" + fontNames[i], act);
         }

         // Sets the alignment of the paragraphs under the selection; left, centre and right follow
         // the same pattern.
         StyledEditorKit.AlignmentAction leftAction = new StyledEditorKit.AlignmentAction(
             "left-justify", StyleConstants.ALIGN_LEFT);
         
         leftAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/aleft.gif")); // NOI18N
         leftAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.left")); // NOI18N
         leftAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.left")); // NOI18N
         editor.getActionMap().put("left-justify", leftAction);

         StyledEditorKit.AlignmentAction centerAction = new StyledEditorKit.AlignmentAction(
             "center-justify", StyleConstants.ALIGN_CENTER);
         
         centerAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/center.gif")); // NOI18N
         centerAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.center")); // NOI18N
         centerAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.center")); // NOI18N
         editor.getActionMap().put("center-justify", centerAction);

         StyledEditorKit.AlignmentAction rightAction = new StyledEditorKit.AlignmentAction(
             "right-justify", StyleConstants.ALIGN_RIGHT);
         
         rightAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/aright.gif")); // NOI18N
         rightAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.right")); // NOI18N
         rightAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.right")); // NOI18N
         editor.getActionMap().put("right-justify", rightAction);
        
         // Each size becomes the key "font-size-N": for 24 the key is "font-size-24" and the
         // action name is "24".
         for (int i = 0; i < this.FONT_SIZES.length; i++) {
             StyledEditorKit.FontSizeAction act = new StyledEditorKit.FontSizeAction(
                 "" + FONT_SIZES[i], FONT_SIZES[i]);
             
             act.putValue(Action.NAME, "" + FONT_SIZES[i]);
             editor.getActionMap().put("font-size-" + FONT_SIZES[i], act);
         } 
         
     
         // The action's own name is "URL", while the map key it is stored under is "anchor-link".
         LinkAction linkAction = new LinkAction(HTML.Tag.A,"URL", HTML.Attribute.HREF);
         linkAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/Hyperlink.gif")); // NOI18N
         linkAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.link")); // NOI18N
         linkAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.link")); // NOI18N
         editor.getActionMap().put("anchor-link", linkAction);
              
         InsertImageAction insertImageAction = new InsertImageAction();
         insertImageAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/image.png")); // NOI18N
         insertImageAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.image")); // NOI18N
         insertImageAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.image")); // NOI18N
         editor.getActionMap().put("InsertIMG", insertImageAction);
                
         // Inserts "<br>" at the caret, with P as the expected parent tag and BR as the tag being
         // added, following InsertHTMLTextAction's (name, html, parentTag, addTag) form.
         HTMLEditorKit.InsertHTMLTextAction linebreakAction = new HTMLEditorKit.InsertHTMLTextAction("Break", "<br>", HTML.Tag.P, HTML.Tag.BR);
         linebreakAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/BR.gif")); // NOI18N
         linebreakAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.lineBreak")); // NOI18N
         linebreakAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.lineBreak")); // NOI18N
         editor.getActionMap().put("linebreak", linebreakAction);
         
         // The load, template, preview and source actions below are used only through toolbar
         // buttons, which replace their own initial text and icon with these values via setAction.
         LoadHtmlAction loadAction = new LoadHtmlAction();
         loadAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/html.gif")); // NOI18N
         loadAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.loadHtmlFileDesc")); // NOI18N
         loadAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.loadHtmlFile")); // NOI18N
         editor.getActionMap().put("html", loadAction);
         
         TemplateAction templateAction = new TemplateAction();
         templateAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/template.gif")); // NOI18N
         templateAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("templateFrame.templateLibraryDesc")); // NOI18N
         templateAction.putValue(Action.NAME, translator.getString("templateFrame.templateLibrary")); // NOI18N
         editor.getActionMap().put("template", templateAction);
         
         PreviewAction previewAction = new PreviewAction();
         previewAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/properties.png")); // NOI18N
         previewAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.previewDesc")); // NOI18N
         previewAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.preview")); // NOI18N
         editor.getActionMap().put("preview", previewAction);
         
         LoadSourceAction sourceAction = new LoadSourceAction();
         sourceAction.putValue(Action.SMALL_ICON, ImageLoader.load("images/source.gif")); // NOI18N
         sourceAction.putValue(Action.SHORT_DESCRIPTION, translator.getString("htmlEditorFrame.sourceDesc")); // NOI18N
         sourceAction.putValue(Action.NAME, translator.getString("htmlEditorFrame.source")); // NOI18N
         editor.getActionMap().put("source", sourceAction);
     }
     
     /**
      * Tie the keyboard actions with the text editor.
      */
      
     private void bindShortcuts() {

         // Uses the editor's default-condition input map, so the shortcuts fire while the editor
         // has focus.
         InputMap keyMap = getEditor2().getInputMap();
         // The menu shortcut mask is Ctrl on most platforms and Command on macOS, so the shortcuts
         // follow the platform convention.
         int ctrl = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

         // The false argument makes each stroke fire on key press rather than on release.
         KeyStroke ctrlBKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, ctrl, false);
         KeyStroke ctrlIKey = KeyStroke.getKeyStroke(KeyEvent.VK_I, ctrl, false);
         KeyStroke ctrlUKey = KeyStroke.getKeyStroke(KeyEvent.VK_U, ctrl, false);

         // The values are the action-map keys set in registerActions.
         keyMap.put(ctrlBKey, "font-bold");
         keyMap.put(ctrlIKey, "font-italic");
         keyMap.put(ctrlUKey, "font-underline");
     }
     
      /**
       * The toolbar that displays the HTML actions registered in the editor.
       */
       
      private JToolBar createFormatToolBar() {

          // First toolbar, in this order: attachment button, clipboard buttons, font combos,
          // alignment, text styles, colour button, then image, link and line break. Buttons made
          // with toolbar.add(Action) take their icon and tooltip from the action, and setText("")
          // hides the NAME so only the icon shows.
          JToolBar toolbar = new JToolBar();
          toolbar.setFloatable(false);
          
          JButton attachmentButton = new JButton(translator.getString("htmlEditorFrame.attachment"));   // NOI18N
          attachmentButton.setIcon(ImageLoader.load("images/attachment.png")); // NOI18N
          // setAction replaces the text and icon set just above with the action's NAME and
          // SMALL_ICON.
          attachmentButton.setAction(editor.getActionMap().get("attachment"));  // NOI18N
              
          attachmentButton.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
              new EmptyBorder(3, 5, 3, 5)));
              
          // Not focusable, so clicking it leaves keyboard focus, and with it the caret and
          // selection, in the editor.
          attachmentButton.setFocusPainted(false);
          attachmentButton.setFocusable(false);
          
          toolbar.add(attachmentButton);
          
          // Fixed 20-pixel gaps separate the button groups.
          toolbar.add(Box.createHorizontalStrut(20));
          
          JButton button1 = toolbar.add(editor.getActionMap().get("cut-to-clipboard"));
          button1.setText("");
          JButton button2 = toolbar.add(editor.getActionMap().get("copy-to-clipboard"));
          button2.setText("");
          JButton button3 = toolbar.add(editor.getActionMap().get("paste-from-clipboard"));
          button3.setText("");
          
          toolbar.add(Box.createHorizontalStrut(20));
          
          JPanel fontPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
          fontPanel.add(new JLabel(translator.getString("htmlEditorFrame.font")));  // NOI18N
          // Item 0 is a prompt label. Choosing it matches no font name, so the listener does
          // nothing.
          Vector v = new Vector();
          v.add(translator.getString("htmlEditorFrame.fontType"));  // NOI18N
          v.addAll(Arrays.asList(fontNames));
          final JComboBox fontFamilyBox = new JComboBox(v);

          fontFamilyBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    // Searches fontNames linearly for the selected item. Because the event source
                    // is the combo and not a text component, the StyledTextAction falls back to
                    // the most recently focused text component, normally this editor.
                    for (int i = 0; i < fontNames.length; i++) {

                        if (((String)fontFamilyBox.getSelectedItem()).equals(fontNames[i])) {
                            getEditor2().getActionMap().get("font-family-" + fontNames[i]).actionPerformed(e);
                            return;
                        }
                    }
                }
            });
          
          fontPanel.add(fontFamilyBox);
                
          Vector v2 = new Vector();
          v2.add(translator.getString("htmlEditorFrame.fontSize"));  // NOI18N

          // The sizes are added as strings so that they can be compared with the selected item
          // below.
          for (int i = 0; i < FONT_SIZES.length; i++) {
              v2.add("" + FONT_SIZES[i]);
          }

          final JComboBox fontSizeBox = new JComboBox(v2);

          fontSizeBox.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent e) {

                      for (int i = 0; i < FONT_SIZES.length; i++) {
                          // Compared as strings: selecting "12" runs the action under
                          // "font-size-12", while the prompt item matches nothing.
                          if (((String)fontSizeBox.getSelectedItem()).equals("" + FONT_SIZES[i])) {
                              getEditor2().getActionMap().get("font-size-" + FONT_SIZES[i]).actionPerformed(e);
                              return;
                          }
                      }
                  }
              });

          fontPanel.add(fontSizeBox);

          toolbar.add(fontPanel);
         
          JButton button4 = toolbar.add(editor.getActionMap().get("left-justify")); 
          button4.setText("");  // NOI18N
              
          JButton button5 = toolbar.add(editor.getActionMap().get("center-justify")); 
          button5.setText("");  // NOI18N
              
          JButton button6 = toolbar.add(editor.getActionMap().get("right-justify")); 
          button6.setText("");  // NOI18N

          toolbar.add(Box.createHorizontalStrut(20));
          
          JButton button7 = toolbar.add(editor.getActionMap().get("font-bold")); 
          button7.setText("");  // NOI18N
              
          JButton button8 = toolbar.add(editor.getActionMap().get("font-italic")); 
          button8.setText("");  // NOI18N
              
          JButton button9 = toolbar.add(editor.getActionMap().get("font-underline")); 
          button9.setText("");  // NOI18N
              
          // create the color button
          
          JButton colorButton = new JButton(ImageLoader.load("images/color.png"));  // NOI18N
          colorButton.setToolTipText(translator.getString("htmlEditorFrame.fontColor")); // NOI18N
          // Uses a mouse listener rather than an action, so the colour menu can be placed relative
          // to the button from mousePressed.
          colorButton.addMouseListener(new ColorMenuListener());
          toolbar.add(colorButton);
              
          toolbar.add(Box.createHorizontalStrut(20));
          
          JButton button10 = toolbar.add(editor.getActionMap().get("InsertIMG")); 
          button10.setText("");  // NOI18N
          
          // Link and image buttons run StyledTextActions, which act on the editor they are
          // registered in through its focus history.
          JButton button11 = toolbar.add(editor.getActionMap().get("anchor-link")); 
          button11.setText("");  // NOI18N
          
          JButton button12 = toolbar.add(editor.getActionMap().get("linebreak"));
          button12.setText("");  // NOI18N

          toolbar.add(Box.createHorizontalStrut(20));
              
          return toolbar;
      }
     
       /**
        * Variable toolbar.
        */ 
        
       private JToolBar createVariableToolBar() {
       
           // Second toolbar: four combos that insert merge placeholders of the form
           // <font>${key}</font> at the caret, followed by the preview and source buttons.
           JToolBar toolbar = new JToolBar();

           JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));          
           panel.add(new JLabel(translator.getString("htmlEditorFrame.variables")));  // NOI18N
              
           // Item 0 is a prompt and matches no branch. Each branch builds a one-off
           // InsertHTMLTextAction with P as the parent and FONT as the added tag, falling back to
           // BODY and FONT when the caret's element is not inside a P. For "Full Name" the
           // inserted markup is <font>${name}</font>.
           final JComboBox personalInfoBox = new JComboBox(new String[] {" Personal Info ... ", "Full Name", "Salutation", "Firstname", "Middlename", "Lastname", "Job Title", "Organization"});
           personalInfoBox.addActionListener(new ActionListener() {
              
              public void actionPerformed(ActionEvent e) {
             
                 if (((String)personalInfoBox.getSelectedItem()).equals("Full Name")) {
                 
                     // The action finds its target from the event; with the combo as the source,
                     // that is the most recently focused text component.
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Full Name", "<font>${name}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
              
                 } else if (((String)personalInfoBox.getSelectedItem()).equals("Salutation")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Salutation", "<font>${salutation}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                    
                 } else if (((String)personalInfoBox.getSelectedItem()).equals("Firstname")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Firstname", "<font>${firstname}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                    
                 } else if (((String)personalInfoBox.getSelectedItem()).equals("Middlename")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Middlename", "<font>${middlename}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                    
                 } else if (((String)personalInfoBox.getSelectedItem()).equals("Lastname")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Lastname", "<font>${lastname}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                    
                 } else if (((String)personalInfoBox.getSelectedItem()).equals("Job Title")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Job Title", "<font>${jobtitle}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                    
                 } else if (((String)personalInfoBox.getSelectedItem()).equals("Organization")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Organization", "<font>${organization}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 }
              }
           });            

           panel.add(personalInfoBox);
           
           // Contact placeholders map Phone, Fax, Email and Website to ${phone}, ${fax}, ${email}
           // and ${website}.
           final JComboBox contactInfoBox = new JComboBox(new String[] {" Contacts ... ", "Phone", "Fax", "Email", "Website"});
           contactInfoBox.addActionListener(new ActionListener() {
              
              public void actionPerformed(ActionEvent e) {
             
                 if (((String)contactInfoBox.getSelectedItem()).equals("Phone")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Phone", "<font>${phone}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 
                 } else if (((String)contactInfoBox.getSelectedItem()).equals("Fax")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Fax", "<font>${fax}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 
                 } else if (((String)contactInfoBox.getSelectedItem()).equals("Email")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Email", "<font>${email}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 
                 } else if (((String)contactInfoBox.getSelectedItem()).equals("Website")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Website", "<font>${website}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 }
              }
           });
                   
           panel.add(contactInfoBox);
              
           // Address placeholders: "Full Address" inserts ${address}, and the two line items
           // insert ${addrline1} and ${addrline2}.
           final JComboBox addrInfoBox = new JComboBox(new String[] {" Address ... ", "Full Address", "Line 1", "Line 2", "City", "Province", "Country"});
           addrInfoBox.addActionListener(new ActionListener() {
             
             public void actionPerformed(ActionEvent e) {
             
                 if (((String)addrInfoBox.getSelectedItem()).equals("Full Address")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Full Address", "<font>${address}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 
                 } else if (((String)addrInfoBox.getSelectedItem()).equals("Line 1")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Line 1", "<font>${addrline1}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 
                 } else if (((String)addrInfoBox.getSelectedItem()).equals("Line 2")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Line 2", "<font>${addrline2}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 
                 } else if (((String)addrInfoBox.getSelectedItem()).equals("City")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("City", "<font>${city}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 
                 } else if (((String)addrInfoBox.getSelectedItem()).equals("Province")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Province", "<font>${province}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 
                 } else if (((String)addrInfoBox.getSelectedItem()).equals("Country")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Country", "<font>${country}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 }
              }
           });
                  
           panel.add(addrInfoBox);
              
           // Ten extra placeholders, "Extra N" mapping to ${extraN}, for example "Extra 10" to
           // ${extra10}. Matching with equals keeps "Extra 1" from matching "Extra 10".
           final JComboBox extraInfoBox = new JComboBox(new String[] {" Additional Info ... ", "Extra 1", "Extra 2", "Extra 3", "Extra 4", "Extra 5", "Extra 6", "Extra 7", "Extra 8", "Extra 9", "Extra 10"});
           extraInfoBox.addActionListener(new ActionListener() {
              
              public void actionPerformed(ActionEvent e) {
                                 
                 if (((String)extraInfoBox.getSelectedItem()).equals("Extra 1")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 1", "<font>${extra1}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 2")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 2", "<font>${extra2}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 3")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 3", "<font>${extra3}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 4")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 4", "<font>${extra4}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 5")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 5", "<font>${extra5}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 6")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 6", "<font>${extra6}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 7")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 7", "<font>${extra7}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 8")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 8", "<font>${extra8}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 9")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 9", "<font>${extra9}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 } else if (((String)extraInfoBox.getSelectedItem()).equals("Extra 10")) {
                 
                     HTMLEditorKit.InsertHTMLTextAction action = new HTMLEditorKit.InsertHTMLTextAction("Extra 10", "<font>${extra10}</font>", HTML.Tag.P, HTML.Tag.FONT, HTML.Tag.BODY, HTML.Tag.FONT);
                     action.actionPerformed(e);
                 }
              }
           });

           panel.add(extraInfoBox);
                  
           toolbar.add(panel);
              
           // add the preview button       
           JButton previewButton = new JButton(translator.getString("htmlEditorFrame.preview"));   // NOI18N
           previewButton.setIcon(ImageLoader.load("images/properties.png")); // NOI18N
           // setAction replaces the label and icon just set with the preview action's NAME and
           // SMALL_ICON, which carry the same translated text and image.
           previewButton.setAction(editor.getActionMap().get("preview"));  // NOI18N
           previewButton.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
               new EmptyBorder(3, 5, 3, 5)));
              
           previewButton.setFocusPainted(false);
           // Not focusable, so pressing Preview or Source leaves focus in the editor.
           previewButton.setFocusable(false);
          
           toolbar.add(previewButton);
          
           toolbar.add(Box.createHorizontalStrut(10));
              
           // add the source button       
           JButton sourceButton = new JButton(translator.getString("htmlEditorFrame.source"));   // NOI18N
           sourceButton.setIcon(ImageLoader.load("images/source.gif")); // NOI18N
           sourceButton.setAction(editor.getActionMap().get("source"));  // NOI18N
              
           sourceButton.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
               new EmptyBorder(3, 5, 3, 5)));
              
           sourceButton.setFocusPainted(false);
           sourceButton.setFocusable(false);
          
           toolbar.add(sourceButton);
              
           // Floating is turned off after the buttons are added; the format toolbar turns it off
           // when created.
           toolbar.setFloatable(false);

           return toolbar;
      }

       
       /**
        * File toolbar.
        */
         
       private JToolBar createFileToolBar() {

           // Third toolbar: the HTML file loader, the template library button, and a right-aligned
           // preview tip label.
           JToolBar toolbar = new JToolBar();
              
           JButton loadHtmlButton = new JButton(translator.getString("htmlEditorFrame.loadHtmlFile"));   // NOI18N
           loadHtmlButton.setIcon(ImageLoader.load("images/html.gif")); // NOI18N
           loadHtmlButton.setAction(editor.getActionMap().get("html"));  // NOI18N
              
           loadHtmlButton.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
               new EmptyBorder(3, 5, 3, 5)));
              
           loadHtmlButton.setFocusPainted(false);
           loadHtmlButton.setFocusable(false);
              
           toolbar.add(loadHtmlButton);

           toolbar.add(Box.createHorizontalStrut(20));

           // Created with the load-file label and icon, but setAction replaces them with the
           // template action's NAME and SMALL_ICON.
           JButton templateButton = new JButton(translator.getString("htmlEditorFrame.loadHtmlFile"));   // NOI18N
           templateButton.setIcon(ImageLoader.load("images/html.gif")); // NOI18N
           templateButton.setAction(editor.getActionMap().get("template"));  // NOI18N
              
           templateButton.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
               new EmptyBorder(3, 5, 3, 5)));
              
           templateButton.setFocusPainted(false);
           templateButton.setFocusable(false);
              
           toolbar.add(templateButton);         
              
           // A 100-pixel gap comes before the tip panel.
           toolbar.add(Box.createHorizontalStrut(100));
              
           JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
           panel.add(new JLabel(translator.getString("sourceFrame.previewTip")));  // NOI18N

           toolbar.add(panel);

           toolbar.setFloatable(false);

           return toolbar;
       }
      
      /**
       * Adds or removes a link on the input attributes.
       */
        
      public class LinkAction extends StyledEditorKit.StyledTextAction {
         
          /**
           * The tag toggled on the input attributes; it is HTML.Tag.A when registered.
           */
          private HTML.Tag tag;
          /**
           * The attribute that carries the URL inside the tag's nested attribute set; it is HREF
           * when registered.
           */
          private HTML.Attribute attribute;
          
          /**
           * Private, so only code inside this panel, namely registerActions, can create it.
           */
          private LinkAction(HTML.Tag tag, String name, HTML.Attribute attribute) {
              super(name);
              this.tag = tag;
              this.attribute = attribute;
          }
          
          /**
           * Asks for a URL and toggles the link on the current text. If the input attributes
           * already hold the tag, the link is removed and the URL just entered goes unused.
           * Otherwise a nested attribute set mapping the attribute to the URL is stored under the
           * tag, which is how HTMLDocument represents anchors in character attributes.
           */
          public void actionPerformed(ActionEvent e) {
          
              // getEditor uses the event source, or the most recently focused editor when the
              // source is not one. With no editor, no dialog is shown.
              JEditorPane editor = getEditor(e);
              
              if(editor == null) {
                  return;
              }
              
              LinkDialog dialog = new LinkDialog(parentDialog, translator);
              dialog.showDialog();
              String url = "";
              
              if(dialog.isAccepted()) {
                  
                  url = dialog.getUrl();

                  if (url.replaceAll("http://", "").length() > 0) {

                      // get the style of the selected text
                      MutableAttributeSet attr = this.getStyledEditorKit(editor).getInputAttributes();

                      // if it is a link then unlink
                      if (attr.isDefined(this.tag)) {
                          // Removing the tag from the input attributes and applying them below
                          // unlinks the selected text.
                          attr.removeAttribute(this.tag);
                      } else {
                          SimpleAttributeSet sas = new SimpleAttributeSet();
                          sas.addAttribute(this.attribute, url);
                          attr.addAttribute(this.tag, sas);
                      }
                      // The false argument merges with the existing attributes instead of
                      // replacing them. With a selection, the selected range is updated, and the
                      // input attributes used for the next typed text are updated too.
                      this.setCharacterAttributes(editor, attr, false);
                  }
              }
          }
      }
     
      /**
       * Loads an HTML file into the editor.
       */
        
      public class LoadHtmlAction extends AbstractAction {
            
          /**
           * Deferred with invokeLater. Lets the user pick a .html or .htm file, starting in
           * AppPaths.lastDirectory. The file is split by CssRuleParser into style rules and a
           * body; the rules are added to the kit's style sheet and the body is loaded with
           * setHtml.
           */
          public void actionPerformed(ActionEvent e) {
             
              SwingUtilities.invokeLater(new Runnable() {
                 
                 public void run() {
                    
                    try {
                         JFileChooser fileChooser = new JFileChooser();
                         ArrayList<String> extensionList = new ArrayList<String>();
                         extensionList.add("html");
                         extensionList.add("htm");
                         // The filter accepts the extensions listed just above and is labelled
                         // with a translated description.
                         HtmlFileFilter filter = new HtmlFileFilter(extensionList, translator.getString("sourceFrame.extension"));   // NOI18N
                         fileChooser.setFileFilter(filter);
                         fileChooser.setCurrentDirectory(new File(AppPaths.lastDirectory));
                         fileChooser.setDialogTitle(translator.getString("sourceFrame.loadFromHtmlFile"));   // NOI18N
                         fileChooser.setApproveButtonText(translator.getString("button.load"));  // NOI18N
                      
                         // Blocks until the chooser closes. Cancel or an error returns something
                         // other than APPROVE_OPTION, and then nothing is loaded.
                         int result = fileChooser.showOpenDialog(parentDialog);
                      
                         if (result == JFileChooser.APPROVE_OPTION) {

                             File file = new File(fileChooser.getSelectedFile().getAbsolutePath());
                             // A read failure raises IOException, caught at the end. In that case
                             // no rules are added and lastDirectory keeps its previous value.
                             String htmlText = FileUtil.readText(file);
                             
                             CssRuleParser rulesParser = new CssRuleParser(htmlText);
                             rulesParser.parse();
                             // The rules go in before setHtml so the document created by the read
                             // sees them.
                             StyleSheet ss = getEditorKit().getStyleSheet();
           
                             for (String rule : rulesParser.getRules()) {
                                 ss.addRule(rule);
                             }
           
                             setHtml(rulesParser.getBody());
                             
                             // save the last directory
                             AppPaths.lastDirectory = fileChooser.getSelectedFile().getParent();
                         }  
                         
                    } catch (ArrayIndexOutOfBoundsException ex) {
                         
                         // An ArrayIndexOutOfBoundsException anywhere in the block above leads
                         // here. The key USE_CROSSED_THEME is stored with the value "true" through
                         // ConfigStore on a new database connection, and then a message dialog
                         // with the themeFrame texts is shown.
                         Connection connection = null;
                
                         try {

                             connection = Database.connect();
                             ConfigStore store = new ConfigStore();
                             store.setKey("USE_CROSSED_THEME");
                             store.setValue("true");
                             try {
                                 store.save(connection);
                             } finally {
                                 // The connection is closed even when save fails.
                                 connection.close();
                             }

                             String[] messages = { translator.getString("themeFrame.conflict") };
                        
                             MessageDialog dialog = new MessageDialog(
                                 parentDialog,
                                 translator,
                                 translator.getString("themeFrame.error"), 
                                 translator.getString("themeFrame.error"), 
                                 messages, 
                                 null, 
                                 ImageLoader.load("images/info32.png")
                              );

                              // Shown only after the setting has been saved; a database or
                              // application error skips the dialog.
                              dialog.setVisible(true);
                         
                         } catch (SQLException exx) {
                             // Database or application errors are only printed.
                             exx.printStackTrace();
                         } catch (AppException exc) {
                             exc.printStackTrace();
                         }
                        
                        
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                 }
              });
          }
      }
     
      /**
       * InsertImageAction extends StyledEditorKit.StyledTextAction.
       */
        
      public class InsertImageAction extends StyledEditorKit.StyledTextAction {
            
          /**
           * Asks for an image source and inserts an <img> tag. With the caret at offset 1 the
           * whole text is rewritten so that a paragraph holding the image follows <body>, and then
           * reloaded through setHtml. At any other offset the tag is inserted at the caret with
           * HTMLEditorKit.insertHTML.
           */
          public void actionPerformed(ActionEvent e) {
            
              JEditorPane editor = getEditor(e);
              if(editor == null) {
                  return;
              }

              // Both casts rely on the HTML kit and document installed by the constructor.
              HTMLEditorKit kit = (HTMLEditorKit)editor.getEditorKit();
              HTMLDocument document = (HTMLDocument)editor.getDocument();

              ImageSourceDialog dialog = new ImageSourceDialog(parentDialog, translator);

              dialog.showDialog();

              if(dialog.isAccepted()) {

                  String source = dialog.getSourcePath();

                  // A source made only of whitespace is ignored without any message.
                  if (source.trim().length() == 0) {
                      return;
                  }

                  try{

                      // For example, with the caret at 1 and the source "pic.png", the literal
                      // "<body>" and "<body><p><img src=\"pic.png\"></p>" are handed to
                      // Platform.replaceFirst and the result is loaded as the new document.
                      if(editor.getCaretPosition() == 1) {
                            
                          String text = editor.getText();
                          text = Platform.replaceFirst(text, "<body>", "<body><p><img src=\"" + source + "\"></p>");
                          // Reloading replaces the document, so the style sheet rules stay in
                          // place but the caret returns to the start.
                          setHtml(text);
                         
                      } else {
                          // popDepth and pushDepth of 0 insert at the current element level, and
                          // IMG is the tag being inserted.
                          kit.insertHTML(document, editor.getCaretPosition(),"<img src=\""+source+"\">", 0, 0, HTML.Tag.IMG);
                      }
                  } catch (final Exception ex) {

                      // Any failure, such as a bad offset or a parse error, shows this fixed
                      // message in a dialog owned by a new JFrame and prints the stack trace.
                      String[] messages = { "Image Not Loaded" };

                      // display the message dialog
                        
                      MessageDialog messageDialog = new MessageDialog(
                          new JFrame(), 
                          translator,
                          translator.getString("detailsFrame.properties"), 
                          translator.getString("detailsFrame.properties"),
                          messages,
                          null,
                          ImageLoader.load("images/info32.png")
                      );

                      messageDialog.setVisible(true);
                      ex.printStackTrace();
                      
                  }
              }
          }

          /**
           * Named "InsertIMG", the same key it is registered under.
           */
          public InsertImageAction() {
              super("InsertIMG");
          }
      }
     
      /**
       * AttachmentAction extends AbstractAction
       */
        
      public class AttachmentAction extends AbstractAction {
            
          /**
           * Opens the attachment dialog on the current list and replaces the field with whatever
           * the dialog's getAttachments returns. Callers should read getAttachments afterwards
           * rather than keep the list passed to the constructor, since the field may now refer to
           * another object.
           */
          public void actionPerformed(ActionEvent e) {
           
              AttachmentDialog dialog = new AttachmentDialog(parentDialog, translator, attachments);
              dialog.showDialog();
              attachments = dialog.getAttachments();
          }
      }
     
      /**
       * TemplateAction extends AbstractAction
       */
        
      public class TemplateAction extends AbstractAction {
            
          /**
           * Deferred with invokeLater. After an accepted TemplateDialog, the file named after the
           * lower-cased template name plus ".html" in the "template" config directory is loaded; a
           * template named "Newsletter" gives newsletter.html. A missing file returns silently;
           * otherwise the rules and body are handled as in LoadHtmlAction.
           */
          public void actionPerformed(ActionEvent e) {
          
              SwingUtilities.invokeLater(new Runnable() {
                 
                 public void run() {
                    
                    TemplateDialog templateDialog = new TemplateDialog(parentDialog, translator);
                    templateDialog.showDialog();
                    
                    if (templateDialog.isAccepted()) {

                        try {
                            
                            File template = new File(ConfigStore.getPath("template"), templateDialog.getTemplateName().toLowerCase() + ".html");
                            
                            if (!template.exists()) {
                                return;
                            }
                            
                            // A read failure is caught below and printed, leaving the editor and
                            // the style sheet unchanged.
                            String htmlText = FileUtil.readText(template);
                             
                            CssRuleParser rulesParser = new CssRuleParser(htmlText);
                            rulesParser.parse();
                            StyleSheet ss = getEditorKit().getStyleSheet();
           
                            for (String rule : rulesParser.getRules()) {
                                ss.addRule(rule);
                            }
           
                            // Rules were added first, so the document built from this body can use
                            // them.
                            setHtml(rulesParser.getBody());
                            
                         } catch (IOException ex) {
                             ex.printStackTrace();
                         }
                    }
                 }
              });
          }
      }
        
      // Shows the text color menu below the color button on a left click.
      
      public class ColorMenuListener extends MouseAdapter {

          /**
           * Acts on the press; mouseReleased is overridden to do nothing.
           */
          public void mousePressed(MouseEvent event) {
              showColorMenu(event);
          }

          public void mouseReleased(MouseEvent event) {
          }

          /**
           * Only the left button opens the menu. The menu is rebuilt each time into the shared
           * popupMenu field with sixteen items, each painted in its colour and calling the
           * matching "color-" action.
           */
          private void showColorMenu(MouseEvent event) {
              
              if (event.getButton() == MouseEvent.BUTTON1) {
                  
                  popupMenu = new JPopupMenu();

                  JMenuItem black = new JMenuItem(translator.getString("ccFrame.black"),KeyEvent.VK_Q);
                  // The item has to be opaque for its background colour to be painted.
                  black.setOpaque(true);
                  black.setBackground(Platform.parseColor("#000000"));
                  black.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            // The event source is the menu item, so ForegroundAction works on the
                            // most recently focused text component, normally this editor, and
                            // applies the colour to its selection and input attributes.
                            getEditor2().getActionMap().get("color-black").actionPerformed(e);
                        }
                    });
                  
                  popupMenu.add(black);

                  JMenuItem maroon = new JMenuItem(translator.getString("ccFrame.maroon"),KeyEvent.VK_Q);
                  maroon.setOpaque(true);
                  maroon.setBackground(Platform.parseColor("#800000"));
                  maroon.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-maroon").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(maroon);

                  JMenuItem green = new JMenuItem(translator.getString("ccFrame.green"),KeyEvent.VK_Q);
                  green.setOpaque(true);
                  green.setBackground(Platform.parseColor("#008000"));
                  green.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-green").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(green);

                  JMenuItem olive = new JMenuItem(translator.getString("ccFrame.olive"),KeyEvent.VK_Q);
                  olive.setOpaque(true);
                  olive.setBackground(Platform.parseColor("#808000"));
                  olive.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-olive").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(olive);

                  JMenuItem navy = new JMenuItem(translator.getString("ccFrame.navy"),KeyEvent.VK_Q);
                  navy.setOpaque(true);
                  navy.setBackground(Platform.parseColor("#000080"));
                  navy.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-navy").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(navy);
                    
                  JMenuItem purple = new JMenuItem(translator.getString("ccFrame.purple"),KeyEvent.VK_Q);
                  purple.setOpaque(true);
                  purple.setBackground(Platform.parseColor("#800080"));
                  purple.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-purple").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(purple);

                  JMenuItem teal = new JMenuItem(translator.getString("ccFrame.teal"),KeyEvent.VK_Q);
                  teal.setOpaque(true);
                  teal.setBackground(Platform.parseColor("#008080"));
                  teal.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-teal").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(teal);
                  
                  JMenuItem gray = new JMenuItem(translator.getString("ccFrame.gray"),KeyEvent.VK_Q);
                  gray.setOpaque(true);
                  gray.setBackground(Platform.parseColor("#808080"));
                  gray.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-gray").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(gray);
                        
                  JMenuItem silver = new JMenuItem(translator.getString("ccFrame.silver"),KeyEvent.VK_Q);
                  silver.setOpaque(true);
                  silver.setBackground(Platform.parseColor("#C0C0C0"));
                  silver.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-silver").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(silver);

                  JMenuItem red = new JMenuItem(translator.getString("ccFrame.red"),KeyEvent.VK_Q);
                  red.setOpaque(true);
                  red.setBackground(Platform.parseColor("#FF0000"));
                  red.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-red").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(red);

                  JMenuItem lime = new JMenuItem(translator.getString("ccFrame.lime"),KeyEvent.VK_Q);
                  lime.setOpaque(true);
                  lime.setBackground(Platform.parseColor("#00FF00"));
                  lime.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-lime").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(lime);
                  
                  JMenuItem yellow = new JMenuItem(translator.getString("ccFrame.yellow"),KeyEvent.VK_Q);
                  yellow.setOpaque(true);
                  yellow.setBackground(Platform.parseColor("#FFFF00"));
                  yellow.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-yellow").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(yellow);

                  JMenuItem blue = new JMenuItem(translator.getString("ccFrame.blue"),KeyEvent.VK_Q);
                  blue.setOpaque(true);
                  blue.setBackground(Platform.parseColor("#0000FF"));
                  blue.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-blue").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(blue);

                  JMenuItem magenta = new JMenuItem(translator.getString("ccFrame.magenta"),KeyEvent.VK_Q);
                  magenta.setOpaque(true);
                  magenta.setBackground(Platform.parseColor("#FF00FF"));
                  magenta.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-magenta").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(magenta);
                  
                  JMenuItem aqua = new JMenuItem(translator.getString("ccFrame.aqua"),KeyEvent.VK_Q);
                  aqua.setOpaque(true);
                  aqua.setBackground(Platform.parseColor("#00FFFF"));
                  aqua.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-aqua").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(aqua);

                  JMenuItem white = new JMenuItem(translator.getString("ccFrame.white"),KeyEvent.VK_Q);
                  white.setOpaque(true);
                  white.setBackground(Platform.parseColor("#FFFFFF"));
                  white.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getEditor2().getActionMap().get("color-white").actionPerformed(e);
                        }
                  });
                  
                  popupMenu.add(white);
                  
                  // Shown at x 0, y 24 in the button's coordinates, 24 pixels below its top-left
                  // corner.
                  popupMenu.show(event.getComponent(), 0, 24);
              } 
          }    
      }

    /**
     * Returns the current list, which AttachmentAction may have replaced since construction.
     */
    public ArrayList<?> getAttachments() {    
        return attachments;    
    }
    
    /**
     * Replaces the list that the next AttachmentAction opens its dialog with.
     */
    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }

    /**
     * Returns the editor component.
     */
     
    public JTextComponent getEditor2() {
        // The same JEditorPane as the editor field, typed as JTextComponent. bindShortcuts and the
        // combo, colour and preview code reach the editor through this accessor.
        return editor;
    }

    /**
     * Returns the file name.
     */
     
    public String getFileName() {
        // ClearAction reads this name too and resets it to "" after deleting the file.
        return fileName;
    }

    /**
     * Sets the file name.
     */
     
    public void setFileName(String fileName) {
        // Does not update fileNameField; only ClearAction writes that field's text.
        this.fileName = fileName;
    }


    /**
     * The kit installed on the editor. Rules added to its style sheet apply to documents the kit
     * creates afterwards, which is why the loaders add rules before calling setHtml.
     */
    public HTMLEditorKit getEditorKit() {
        return editorKit;
    }
    
    
}
