/*
 * Builds a Swing panel for editing HTML mail bodies: a JEditorPane driven by an HTMLEditorKit
 * inside a scroll pane, topped by three stacked toolbars for editing, inserting merge fields, and
 * file, template, preview, source and link-check commands. The constructor picks a font list from
 * the message language, configures the document, and registers named actions in the editor's
 * ActionMap. It then builds toolbars that look those actions up by key, so createActions must run
 * before the toolbar builders. Content goes in through setHtml, which also hooks up the
 * UndoManager, and comes out through getHtml. Helper actions and listeners receive the panel
 * itself and reach the editor, kit, attachments and title through its accessors.
 */
package com.garsazo.robomail.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.UndoManager;

import com.garsazo.robomail.data.MailAddress;

public class HtmlEditorPanel
    extends JPanel {

  /**
   * Font names offered when the message language is "en"; the constructor copies one of these
   * three arrays into fontFamilies.
   */
  private static final String[] LATIN_FONT_NAMES = {
      "Arial", "Arial Black", "Comic Sans MS", "Courier New", "Georgia",
      "Helvetica", "Impact", "Lucida Sans Unicode", "Monospaced", "Palatino",
      "SansSerif", "Serif", "Times New Roman", "Trebuchet MS", "Verdana"};

  /**
   * Same Latin list followed by three traditional-Chinese font names, used for language "zh".
   */
  private static final String[] CHINESE_FONT_NAMES = {
      "Arial", "Arial Black", "Comic Sans MS", "Courier New", "Georgia",
      "Helvetica", "Impact", "Lucida Sans Unicode", "Monospaced", "Palatino",
      "SansSerif", "Serif", "Times New Roman", "Trebuchet MS", "Verdana", "細明體", "新細明體", "標楷體"
  };

  /**
   * Same Latin list followed by four simplified-Chinese font names, used for language "gb".
   */
  private static final String[] GB_FONT_NAMES = {
      "Arial", "Arial Black", "Comic Sans MS", "Courier New", "Georgia",
      "Helvetica", "Impact", "Lucida Sans Unicode", "Monospaced", "Palatino",
      "SansSerif", "Serif", "Times New Roman", "Trebuchet MS", "Verdana", "宋体", "黑体", "楷体", "仿宋"
  };


  /**
   * Point sizes used both for the registered "font-size-N" actions and for the entries of the size
   * combo box, in this order.
   */
  static final int[] FONT_SIZES = {
      8, 9, 10, 11, 12, 13, 14, 15, 16, 20, 24, 36, 48};

  /**
   * Font names for this panel, chosen in the constructor from the language; they feed both the
   * font-family actions and the font combo box.
   */
  String[] fontFamilies;

  /**
   * Strips every tag that starts with "<meta" (matched case-insensitively) up to and including the
   * next ">", and rescans from the start after each removal. Example: "<p><META charset=x>hi"
   * becomes "<p>hi". If a "<meta" has no later ">", the loop stops and that text is left in place.
   */
  public String removeMetaTags(String html) {
        String metaTag = "<meta";
        String endMetaTag = ">";
        // The search runs on a lowercased copy but the cut is made on the original string, using
        // the same index.
        int metaLoc = html.toLowerCase().indexOf(metaTag);
        while (metaLoc >= 0) {
            String firstPart = html.substring(0, metaLoc);
            String rest = html.substring(metaLoc);
            int secondPartLoc = rest.indexOf(endMetaTag);
            if (secondPartLoc < 0) {
                break;
            }
            // Skips past the ">" so that the closing bracket is removed along with the tag.
            String secondPart = rest.substring(secondPartLoc + endMetaTag.length());
            html = firstPart + secondPart;
            metaLoc = html.toLowerCase().indexOf(metaTag);
        }
        return html;

    }



  /**
   * Replaced by a new button in createEditToolBar; the toolbar shows that later instance.
   */
  JButton attachmentButton = new JButton();

  /**
   * Records edits only on a document it has been registered with, which happens in setHtml.
   */
  UndoManager undoManager = new UndoManager();

  /**
   * Filled from the database in createMainToolBar; entry i matches item i+1 of the quick-text
   * combo box, whose item 0 is a header.
   */
  ArrayList<MailAddress> quickTexts = new ArrayList();

  JEditorPane editorPane;
  private JScrollPane scrollPane;

  JDialog dialog;
  /**
   * Raw list of attachments, shared with the caller; its size picks the attachment icon and
   * tooltip.
   */
  ArrayList attachments;

  Messages messages;
  private String title;


  /**
   * Sets up the editor and document first, then the actions, and only then the toolbars, because
   * the toolbars fetch actions from the editor's ActionMap by key.
   */
  public HtmlEditorPanel(JDialog dialog, Messages messages,
                         ArrayList attachments,
                         String title) {

    // Only the three language codes below assign fontFamilies; each branch makes a private copy so
    // the static arrays are not shared.
    if (messages.getLanguage().equalsIgnoreCase("en")) {
      this.fontFamilies = new String[LATIN_FONT_NAMES.length];
      System.arraycopy(LATIN_FONT_NAMES, 0, fontFamilies, 0,
                       LATIN_FONT_NAMES.length);
    }
    else if (messages.getLanguage().equalsIgnoreCase("zh")) {
      this.fontFamilies = new String[CHINESE_FONT_NAMES.length];
      System.arraycopy(CHINESE_FONT_NAMES, 0, fontFamilies, 0,
                       CHINESE_FONT_NAMES.length);
    }
    else if (messages.getLanguage().equalsIgnoreCase("gb")) {
      this.fontFamilies = new String[GB_FONT_NAMES.length];
      System.arraycopy(GB_FONT_NAMES, 0, fontFamilies, 0, GB_FONT_NAMES.length);
    }

    editorPane = new JEditorPane();
    this.dialog = dialog;
    this.attachments = attachments;
    this.title = title;
    this.messages = messages;
    editorKit = new HTMLEditorKit();
    editorPane.setEditorKit(editorKit);
    editorPane.setContentType("text/html");
    // Builds an HTMLDocument from the kit so that it can be configured before it is installed in
    // the editor.
    HTMLDocument document = (HTMLDocument) editorKit.createDefaultDocument();
    document.setPreservesUnknownTags(false);
    // Tells the HTML reader to ignore charset declarations found in the markup while the text is
    // parsed.
    document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    editorPane.setDocument(document);

    this.createActions();
    setLayout(new BorderLayout());
    scrollPane = new FastScrollPane(this.editorPane);

    add(scrollPane, BorderLayout.CENTER);
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.add(this.createEditToolBar());
    panel.add(this.createVariablesToolBar());
    panel.add(this.createMainToolBar());
    add(panel, BorderLayout.NORTH);
    this.installKeyBindings();
  }
  private HTMLEditorKit editorKit;

  /**
   * Replaces the editor content with the given HTML. JTextComponent.read asks the kit for a new
   * default document, parses into it and installs it. The UndoManager is then attached to that new
   * document, so undo covers edits made after the first setHtml call, and each later call attaches
   * it to the newly created document.
   */
  public void setHtml(String html) {
    try {
      StringReader r = new StringReader(html);
      editorPane.read(r, null);
      ( (HTMLDocument) editorPane.getDocument()).addUndoableEditListener(this.
          undoManager);

    }
    catch (IOException e) {
      // On a read failure the trace is printed and the method returns normally, leaving the editor
      // in whatever state the read left it.
      e.printStackTrace();
    }
  }

  /**
   * Serializes the current document back to HTML through the editor kit. If writing fails, the
   * trace is printed and whatever was already written, possibly an empty string, is returned.
   */
  public String getHtml() {
    StringWriter sw = new StringWriter();
    try {
      editorPane.write(sw);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    return sw.toString();
  }

//--- Action creation

  private void createActions() {

    // Create an action for attachment
    Action action = new AttachmentIconAction(this);

    // The attachment count picks icon and tooltip: 1 gives "1 " plus the singular text, 3 gives "3
    // " plus the plural text, and 0 gives the plain icon and the description text.
    if (attachments.size() == 1) {
      action.putValue(Action.SMALL_ICON,
                      IconLoader.loadIcon("images/attachment-exist.png"));
      action.putValue(Action.SHORT_DESCRIPTION, "" + attachments.size() + " " +
                      this.messages.getString2(
                          "htmlEditorFrame.attachmentExist"));
    }
    else if (attachments.size() > 1) {
      action.putValue(Action.SMALL_ICON,
                      IconLoader.loadIcon("images/attachment-exist.png"));
      action.putValue(Action.SHORT_DESCRIPTION,
                      "" + attachments.size() + " " +
                      this.messages.getString2(
                          "htmlEditorFrame.attachmentExists"));
    }
    else {
      action.putValue(Action.SMALL_ICON,
                      IconLoader.loadIcon("images/attachment.png"));
      action.putValue(Action.SHORT_DESCRIPTION,
                      this.messages.getString2("htmlEditorFrame.attachmentDesc"));
    }
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.attachment"));
    // Actions are stored under string keys that the toolbar builders use later; a key typed
    // differently there would return null.
    this.editorPane.getActionMap().put("attachment", action);

    // One action per font name, keyed for example "font-family-Arial"; the combo box reaches font
    // changes through FontFamilyListener, not through these keys directly.
    for (int i = 0; i < fontFamilies.length; i++) {
      action = new StyledEditorKit.FontFamilyAction("font-family-" +
          fontFamilies[i], fontFamilies[i]);
      action.putValue(Action.NAME, fontFamilies[i]);
      this.editorPane.getActionMap().put("font-family-" +
                                             fontFamilies[i],
          action);
    }
    // Alignment actions apply a paragraph alignment attribute to the current selection.
    action = new StyledEditorKit.AlignmentAction("left-justify",
                                                 StyleConstants.ALIGN_LEFT);
    action.putValue(Action.SMALL_ICON, IconLoader.loadIcon("images/aleft.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.left"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.left"));
    this.editorPane.getActionMap().put("left-justify", action);
    action = new StyledEditorKit.AlignmentAction("center-justify",
                                                 StyleConstants.ALIGN_CENTER);
    action.putValue(Action.SMALL_ICON,
                    IconLoader.loadIcon("images/center.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.center"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.center"));
    this.editorPane.getActionMap().put("center-justify", action);
    action = new StyledEditorKit.AlignmentAction("right-justify",
                                                 StyleConstants.ALIGN_RIGHT);
    action.putValue(Action.SMALL_ICON,
                    IconLoader.loadIcon("images/aright.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.right"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.right"));
    this.editorPane.getActionMap().put("right-justify", action);
    // Keyed "font-size-12" and so on, while the action's own name is just the number, for example
    // "12".
    for (int i = 0; i < FONT_SIZES.length; i++) {
      action = new StyledEditorKit.FontSizeAction("" + FONT_SIZES[i],
                                                  FONT_SIZES[i]);
      action.putValue(Action.NAME, "" + FONT_SIZES[i]);
      this.editorPane.getActionMap().put("font-size-" + FONT_SIZES[i], action);
    }
    // Link action built for the anchor tag with its href attribute; the "URL" argument is passed
    // through to LinkAction as shown.
    action = new LinkAction(this, HTML.Tag.A, "URL", HTML.Attribute.HREF);
    action.putValue(Action.SMALL_ICON,
                    IconLoader.loadIcon("images/Hyperlink.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.link"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.link"));
    this.editorPane.getActionMap().put("anchor-link", action);

    // Create an action for inserting an image
    action = new InsertImageAction(this);
    action.putValue(Action.SMALL_ICON, IconLoader.loadIcon("images/image.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.image"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.image"));
    this.editorPane.getActionMap().put("InsertIMG", action);

    // Create an action for line break
    action = new HTMLEditorKit.InsertHTMLTextAction(
        "Break",
        "<br>",
        HTML.Tag.P,
        HTML.Tag.BR);
    action.putValue(Action.SMALL_ICON, IconLoader.loadIcon("images/BR.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.lineBreak"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.lineBreak"));
    this.editorPane.getActionMap().put("linebreak", action);

    // Create an action for loading source
    action = new LoadSourceAction(this);
    action.putValue(Action.SMALL_ICON, IconLoader.loadIcon("images/html.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.loadHtmlFileDesc"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.loadHtmlFile"));
    this.editorPane.getActionMap().put("html", action);
    action = new TemplateAction(this);
    action.putValue(Action.SMALL_ICON,
                    IconLoader.loadIcon("images/template.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("templateFrame.templateLibraryDesc"));
    action.putValue(Action.NAME,
                    this.messages.getString2("templateFrame.templateLibrary"));
    this.editorPane.getActionMap().put("template", action);
    // Create an action for preview
    action = new PreviewAction(this);
    action.putValue(Action.SMALL_ICON,
                    IconLoader.loadIcon("images/properties.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.previewDesc"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.preview"));
    this.editorPane.getActionMap().put("preview", action);

    action = new ImportStyleSheetAction(this);
    action.putValue(Action.SMALL_ICON, IconLoader.loadIcon("images/source.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.sourceDesc"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.source"));
    this.editorPane.getActionMap().put("source", action);
    action = new CheckLinksAction(this);
    action.putValue(Action.SMALL_ICON, IconLoader.loadIcon("images/checklink.png"));
    action.putValue(Action.SHORT_DESCRIPTION,
                    this.messages.getString2("htmlEditorFrame.checkLinksDesc"));
    action.putValue(Action.NAME,
                    this.messages.getString2("htmlEditorFrame.checkLinks"));
    this.editorPane.getActionMap().put("checklink", action);
  }

  private void installKeyBindings() {
    InputMap inputMap = this.getTextComponent().getInputMap();


    int shortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    // The final false means the binding fires on key press rather than on release.
    KeyStroke bold = KeyStroke.getKeyStroke(KeyEvent.VK_B,
                                            shortcutKeyMask, false);
    KeyStroke italic = KeyStroke.getKeyStroke(KeyEvent.VK_I,
                                              shortcutKeyMask, false);

    KeyStroke underline = KeyStroke.getKeyStroke(KeyEvent.VK_U,
                                                 shortcutKeyMask, false);

    inputMap.put(bold, "font-bold");
    inputMap.put(italic, "font-italic");
    inputMap.put(underline, "font-underline");

  }

//--- Toolbar creation

  private JToolBar createEditToolBar() {
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    this.attachmentButton = new JButton(this.messages.getString2(
        "htmlEditorFrame.attachment"));
    if (this.attachments.size() == 1) {
      this.attachmentButton.setToolTipText("" + this.attachments.size() + " " +
                                           this.messages.getString2(
          "htmlEditorFrame.attachmentExist"));
      this.attachmentButton.setIcon(IconLoader.loadIcon(
          "images/attachment-exist.png"));
    }
    else if (this.attachments.size() > 1) {
      this.attachmentButton.setToolTipText("" + this.attachments.size() + " " +
                                           this.messages.getString2(
          "htmlEditorFrame.attachmentExists"));
      this.attachmentButton.setIcon(IconLoader.loadIcon(
          "images/attachment-exist.png"));
    }
    else {
      this.attachmentButton.setToolTipText(this.messages.getString2(
          "htmlEditorFrame.attachmentDesc"));
      this.attachmentButton.setIcon(IconLoader.loadIcon("images/attachment.png"));
    }
    // setAction reconfigures text, icon and tooltip from the action, so the values shown are the
    // ones createActions gave the "attachment" action.
    this.attachmentButton.setAction(this.editorPane.getActionMap().get(
        "attachment"));
    this.attachmentButton.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
        new EmptyBorder(3, 5,
                        3, 5)));
    this.attachmentButton.setFocusPainted(false);
    this.attachmentButton.setFocusable(false);
    toolbar.add(this.attachmentButton);
    toolbar.add(Box.createHorizontalStrut(20));
    // Cut, copy and paste come from the kit's built-in actions; setText("") clears the label that
    // the action's name would otherwise show, leaving icon-only buttons.
    JButton button = new JButton(this.editorPane.getActionMap().get(
        "cut-to-clipboard"));
    button.setText("");
    // Keeps the editor focused on mouse clicks, so the selection the action works on is not lost.
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.cut"));
    button.setIcon(IconLoader.loadIcon("images/cut.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    // One empty border instance is shared by all the small icon buttons in this toolbar.
    Border buttonBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);

    button = new JButton(this.editorPane.getActionMap().get("copy-to-clipboard"));
    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.copy"));
    button.setIcon(IconLoader.loadIcon("images/copy.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);

    button = new JButton(this.editorPane.getActionMap().get(
        "paste-from-clipboard"));
    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.paste"));
    button.setIcon(IconLoader.loadIcon("images/paste.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);
    // Undo and redo use helper actions built around this panel rather than entries from the
    // ActionMap.
    button = new JButton(new UndoAction(this));
    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("menu.undo"));
    button.setIcon(IconLoader.loadIcon("images/undo16.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);
    button = new JButton(new RedoAction(this));
    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("menu.redo"));
    button.setIcon(IconLoader.loadIcon("images/redo16.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);

    panel.add(Box.createHorizontalStrut(20));

    // Text attributes
    Vector v = new Vector();
    // Item 0 of each combo box is a prompt label, not a value, so the real font names and sizes
    // start at index 1.
    v.add(this.messages.getString2("htmlEditorFrame.fontType"));
    v.addAll(Arrays.asList(this.fontFamilies));
    JComboBox combobox = new JComboBox(v);
    combobox.addActionListener(new FontFamilyListener(this, combobox));
    panel.add(combobox);
    v = new Vector();
    v.add(this.messages.getString2("htmlEditorFrame.fontSize"));
    for (int i = 0; i < FONT_SIZES.length; i++) {
      v.add("" + FONT_SIZES[i]);
    }
    combobox = new JComboBox(v);
    combobox.addActionListener(new FontSizeListener(this, combobox));
    panel.add(combobox);

    button = new JButton(this.editorPane.getActionMap().get("font-bold"));
    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.bold"));
    button.setIcon(IconLoader.loadIcon("images/bold.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);
    button = new JButton(this.editorPane.getActionMap().get("font-italic"));
    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.italic"));
    button.setIcon(IconLoader.loadIcon("images/italic.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);
    button = new JButton(this.editorPane.getActionMap().get("font-underline"));
    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.underline"));
    button.setIcon(IconLoader.loadIcon("images/underline.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);
    // The color button uses a plain listener instead of an action, so its icon and tooltip are set
    // directly.
    button = new JButton(IconLoader.loadIcon("images/color.png"));
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.fontColor"));
    button.addActionListener(new com.garsazo.robomail.util.ColorChooserListener(
        this));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);
    panel.add(Box.createHorizontalStrut(20));
    // The image, link and break buttons create new action instances; they are separate from the
    // ones registered in createActions, though they are built the same way.
    button = new JButton(new com.garsazo.robomail.util.InsertImageAction(this));

    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.image"));
    button.setIcon(IconLoader.loadIcon("images/image.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);

    button = new JButton(new com.garsazo.robomail.util.LinkAction(this,
        HTML.Tag.A, "URL",
        HTML.Attribute.HREF));

    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2("htmlEditorFrame.link"));
    button.setIcon(IconLoader.loadIcon("images/Hyperlink.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);

    button = new JButton(new HTMLEditorKit.InsertHTMLTextAction(
        "Break",
        "<br>",
        HTML.Tag.P,
        HTML.Tag.BR));

    button.setText("");
    button.setRequestFocusEnabled(false);
    button.setToolTipText(this.messages.getString2(
        "htmlEditorFrame.lineBreak"));
    button.setIcon(IconLoader.loadIcon("images/BR.png"));
    button.setSize(20, 20);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(buttonBorder);
    button.setRequestFocusEnabled(false);
    panel.add(button);

    toolbar.add(panel);
    return toolbar;
  }

  /**
   * Builds the second toolbar of merge-field combo boxes, one per field group; each list begins
   * with a header entry, and its listener receives the combo box to read the chosen field.
   */
  private JToolBar createVariablesToolBar() {
    JToolBar toolbar = new JToolBar();

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    panel.add(new JLabel(this.messages.getString2("htmlEditorFrame.variables")));

    // Insert variables
    JComboBox combobox = new JComboBox(new String[] {
        " Personal Info ... ",
        "Full Name", "Salutation", "Firstname",
        "Middlename", "Lastname", "Job Title", "Organization"});
    combobox.addActionListener(new com.garsazo.robomail.util.InsertFieldListener(
        this, combobox));
    panel.add(combobox);
    combobox = new JComboBox(new String[] {
        " Contacts ... ", "Phone", "Fax", "Email",
        "Website"});
    combobox.addActionListener(new com.garsazo.robomail.util.ContactFieldListener(
        this, combobox));
    panel.add(combobox);
    combobox = new JComboBox(new String[] {
        " Address ... ",
        "Full Address", "Line 1", "Line 2", "City", "Province", "Country"});
    combobox.addActionListener(new com.garsazo.robomail.util.AddressFieldListener(
        this, combobox));
    panel.add(combobox);
    combobox = new JComboBox(new String[] {
        " Additional Info ... ", "Extra 1", "Extra 2", "Extra 3", "Extra 4",
        "Extra 5", "Extra 6", "Extra 7", "Extra 8", "Extra 9", "Extra 10"});
    combobox.addActionListener(new com.garsazo.robomail.util.ExtraFieldListener(
        this, combobox));
    panel.add(combobox);
    toolbar.add(panel);
    toolbar.setFloatable(false);
    return toolbar;
  }

  /**
   * Builds the third toolbar: load-HTML and template buttons, the quick-text combo box filled from
   * the database, then check-links, preview and source buttons.
   */
  private JToolBar createMainToolBar() {
    JToolBar toolbar = new JToolBar();

    // Main toolbar buttons
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    JButton button = new JButton(this.messages.getString2(
        "htmlEditorFrame.loadHtmlFile"));
    button.setIcon(IconLoader.loadIcon("images/html.png"));
    // setAction takes the text, icon and tooltip from the "html" action, replacing the values set
    // just above.
    button.setAction(this.editorPane.getActionMap().get("html"));
    button.setBorder(new EmptyBorder(4, 7, 4, 7));
    button.setFocusPainted(false);
    button.setFocusable(false);
    panel.add(button);
    button = new JButton(this.messages.getString2(
        "htmlEditorFrame.loadHtmlFile"));
    button.setIcon(IconLoader.loadIcon("images/html.png"));
    // This button runs the "template" action; setAction replaces the constructor's label with the
    // template library name.
    button.setAction(this.editorPane.getActionMap().get("template"));
    button.setBorder(new EmptyBorder(4, 7, 4, 7));
    button.setFocusPainted(false);
    button.setFocusable(false);
    panel.add(button);

    // Header-only fallback, kept if loading from the database fails before the list is built.
    String[] items = {"-- Quick Text --"};
    try {
      // The connection is closed in the finally block even when findAll throws.
      Connection con = DatabaseConnector.openDefaultConnection();
      try {
        this.quickTexts = MailAddress.findAll(con, false);
      }
      finally {
        con.close();
      }
      // Example: with two records the combo box gets three items, the header at 0 and the names at
      // 1 and 2, so item n maps to quickTexts entry n-1.
      items = new String[this.quickTexts.size() + 1];
      items[0] = "-- Quick Text --";
      for (int i = 0; i < this.quickTexts.size(); i++) {
        items[i + 1] = ( (MailAddress) this.quickTexts.get(i)).getName();
      }
    }

    catch (DatabaseException e) {
      e.printStackTrace();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    JComboBox box = new JComboBox(items);
    box.addActionListener(new com.garsazo.robomail.util.QuickTextListener(this,
        box));
    panel.add(box);
    toolbar.add(panel);

    button = new JButton(this.messages.getString2("htmlEditorFrame.checkLinks"));
    button.setIcon(IconLoader.loadIcon("images/checklink.png"));
    button.setAction(this.editorPane.getActionMap().get("checklink"));
    button.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
                                        new EmptyBorder(3, 5, 3, 5)));
    button.setFocusPainted(false);
    button.setFocusable(false);
    toolbar.add(button);

    toolbar.add(Box.createHorizontalStrut(10));

    button = new JButton(this.messages.getString2("htmlEditorFrame.preview"));
    button.setIcon(IconLoader.loadIcon("images/properties.png"));
    button.setAction(this.editorPane.getActionMap().get("preview"));
    button.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
                                        new EmptyBorder(3, 5, 3, 5)));
    button.setFocusPainted(false);
    button.setFocusable(false);

    toolbar.add(button);
    toolbar.add(Box.createHorizontalStrut(10));

    button = new JButton(this.messages.getString2("htmlEditorFrame.source"));
    button.setIcon(IconLoader.loadIcon("images/source.png"));
    button.setAction(this.editorPane.getActionMap().get("source"));
    button.setBorder(new CompoundBorder(new LineBorder(Color.GRAY),
                                        new EmptyBorder(3, 5, 3, 5)));
    button.setFocusPainted(false);
    button.setFocusable(false);
    toolbar.add(button);

    toolbar.setFloatable(false);
    return toolbar;
  }

//--- Utilities

  public JTextComponent getTextComponent() {
    // The editor as a plain text component; installKeyBindings and the helper classes use it to
    // reach the caret, selection and input map.
    return editorPane;
  }

  public ArrayList getAttachments() {
    // Returns the caller's list itself, so changes made through it are seen by whoever passed it
    // in.
    return this.attachments;
  }

  public String getTitle() {
    return this.title;
  }

  public HTMLEditorKit getEditorKit() {
    return this.editorKit;
  }

}
