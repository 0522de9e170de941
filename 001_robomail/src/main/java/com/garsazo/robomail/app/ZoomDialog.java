/*
 * A modal settings dialog for language, font zoom, icon zoom and color theme. display fills the
 * controls from static values on MainFrame and shows the dialog. The language combo keeps
 * selectedLanguage current through LanguageItemListener. The save listener calls saveSettings,
 * which writes each choice as a key and value through AppConfig. A changed language is also
 * applied to the Messages resources and to MainFrame.language, and the owner frame's UI is
 * rebuilt. Cancel and Escape dispose the dialog without saving.
 */
package com.garsazo.robomail.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import com.garsazo.robomail.data.AppConfig;
import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.DatabaseConnector;
import com.garsazo.robomail.util.DatabaseException;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.garsazo.robomail.util.Messages;
import com.garsazo.robomail.util.WrapLayout;

@SuppressWarnings({
    "serial", "unchecked"
})
public class ZoomDialog extends JDialog {
  
  JFrame owner;
  Messages resources;
  boolean dirty;
  ActionListener saveListener;
  ActionListener cancelListener;
  private JComboBox fontCombo;
  private JComboBox iconCombo;
  private JRadioButton classicRadio;
  private JRadioButton flatRadio;
  private JRadioButton darkRadio;
  
  // The language in effect when the dialog was created. saveSettings compares it with
  // selectedLanguage to decide whether to store the language and rebuild the UI.
  private String savedLanguage = MainFrame.language;
  // Starts equal to the saved language, so saving without touching the combo counts as no language
  // change.
  String selectedLanguage = MainFrame.language;
  
  public ZoomDialog(final JFrame owner, final Messages resources) {
    super(owner, "", true);
    
    // set keystroke for cancel
    JRootPane rootPane = this.getRootPane();
    String cancelName = "escape";
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelName);
    ActionMap actionMap = rootPane.getActionMap();
    actionMap.put(cancelName, new ZoomEscapeAction(this));
    
    this.dirty = false;
    // Created in the constructor because createButtonPanel attaches these same listener instances
    // to the buttons.
    this.saveListener = new ZoomSaveListener(this);
    this.cancelListener = new ZoomCancelListener(this);
    this.owner = owner;
    this.resources = resources;
  }
  
  public void display() {
    
    // font and icon zoom choices for sizes 50 to 300
    String[] zoomValues = new String[] {
        "50", "75", "90", "100", "110", "125", "150", "175", "200", "250", "300"
    };
    
    // set dialog title
    this.setTitle(resources.getString2("zoomFrame.zoom"));
    
    // create main panel to hold components
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
    
    // add panel with html field
    JPanel htmlPanel = HtmlLabelPanels.createHtmlPanel("zoomFrame.textMesg");
    mainPanel.add(htmlPanel);
    
    // create panel with settings fields
    JPanel settingsPanel = new JPanel(new WrapLayout());
    settingsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    settingsPanel.add(new JLabel(resources.getString2("menu.language") + " : "));
    
    // create language picker to support different languages
    Vector languages = new Vector();
    languages.add(resources.getString2("menu.english"));
    languages.add(resources.getString2("menu.tchinese"));
    languages.add(resources.getString2("menu.schinese"));
    final JComboBox languageBox = new JComboBox(languages);
    // The listener is added before the initial selection, so selecting ZH or GB below fires it and
    // sets selectedLanguage. For EN, index 0 is already selected, so no event fires.
    languageBox.addItemListener(new LanguageItemListener(this, languageBox));
    // A saved code other than EN, ZH or GB selects the English entry.
    switch (savedLanguage) {
      case "EN": {
        languageBox.setSelectedIndex(0);
        break;
      }
      case "ZH": {
        languageBox.setSelectedIndex(1);
        break;
      }
      case "GB": {
        languageBox.setSelectedIndex(2);
        break;
      }
      default: {
        languageBox.setSelectedIndex(0);
      }
    }
    JPanel languagePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    languagePanel.add(languageBox);
    settingsPanel.add(languagePanel);
    
    settingsPanel.add(new JLabel(resources.getString2("zoomFrame.font") + " : "));
    Vector<String> sizes = new Vector<>(Arrays.asList(zoomValues));
    this.fontCombo = new JComboBox<String>(sizes);
    // The font zoom comes from MainFrame.sentCount. A value of 0 shows 100; any other value is
    // shown as its decimal string, so 125 selects "125".
    if (MainFrame.sentCount == 0) {
      this.fontCombo.setSelectedItem("100");
    } else {
      this.fontCombo.setSelectedItem(new String(MainFrame.sentCount + ""));
    }
    JPanel zoomFontPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    zoomFontPanel.add(this.fontCombo);
    settingsPanel.add(zoomFontPanel);
    
    settingsPanel.add(new JLabel(resources.getString2("zoomFrame.icon") + " : "));
    Vector<String> sizes2 = new Vector<>(Arrays.asList(zoomValues));
    this.iconCombo = new JComboBox<String>(sizes2);
    // The icon zoom comes from MainFrame.failedCount with the same rule: 0 shows 100, and any
    // other value selects its decimal string.
    if (MainFrame.failedCount == 0) {
      this.iconCombo.setSelectedItem("100");
    } else {
      this.iconCombo.setSelectedItem(new String(MainFrame.failedCount + ""));
    }
    JPanel zoomIconPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    zoomIconPanel.add(this.iconCombo);
    settingsPanel.add(zoomIconPanel);
    
    // add panel with radio buttons for selecting color theme
    settingsPanel.add(new JLabel(resources.getString2("zoomFrame.theme") + " : "));
    JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    this.classicRadio = new JRadioButton(resources.getString2("zoomFrame.themeClassic"));
    this.flatRadio = new JRadioButton(resources.getString2("zoomFrame.themeFlat"));
    this.darkRadio = new JRadioButton(resources.getString2("zoomFrame.themeDark"));
    ButtonGroup radioGroup = new ButtonGroup();
    radioGroup.add(this.classicRadio);
    radioGroup.add(this.flatRadio);
    radioGroup.add(this.darkRadio);
    // Any theme other than FLAT or DARK selects the classic button; the button group keeps exactly
    // one button selected.
    if (MainFrame.theme.equals("FLAT")) {
      this.flatRadio.setSelected(true);
    } else if (MainFrame.theme.equals("DARK")) {
      this.darkRadio.setSelected(true);
    } else {
      this.classicRadio.setSelected(true);
    }
    colorPanel.add(this.classicRadio);
    colorPanel.add(this.flatRadio);
    colorPanel.add(this.darkRadio);
    settingsPanel.add(colorPanel);
    
    // add settings panel to main panel
    mainPanel.add(settingsPanel);
    
    // add panels to main dialog container
    JPanel scrollPanel = new JPanel(new BorderLayout());
    // Placing the panel in the NORTH slot keeps it at its preferred height inside the scroll pane
    // instead of stretching it over the viewport.
    scrollPanel.add(mainPanel, BorderLayout.NORTH);
    this.getContentPane().add(new FastScrollPane(scrollPanel), BorderLayout.CENTER);
    this.getContentPane().add(this.createButtonPanel(), BorderLayout.SOUTH);
    
    // display frame
    this.pack();
    this.setResizable(true);
    // This screen-centered position is replaced by setLocationRelativeTo on the next line.
    this.setLocation((owner.getToolkit().getScreenSize().width / 2)
        - (owner.getWidth()
            / 2), (owner.getToolkit().getScreenSize().height / 2)
        - (owner.getHeight() / 2));
    this.setLocationRelativeTo(owner);
    // Because the dialog is modal, this call blocks until the dialog is disposed.
    this.setVisible(true);
  }
  
  private JPanel createButtonPanel() {
    // create main panel to hold components
    JPanel buttonPanel = new JPanel();
    
    // create panel with buttons
    JPanel buttonPanel2 = new JPanel(new GridLayout(1, 2, 5, 5));
    
    // create save button
    JButton saveButton = new JButton(resources.getString2("button.save"));
    saveButton.setIcon(IconLoader.loadIcon("images/ok16.png"));
    saveButton.addActionListener(this.saveListener);
    buttonPanel2.add(saveButton);
    
    // create cancel button
    JButton cancelButton = new JButton(resources.getString2("button.cancel"));
    cancelButton.setIcon(IconLoader.loadIcon("images/cancel16.png"));
    cancelButton.addActionListener(this.cancelListener);
    buttonPanel2.add(cancelButton);
    
    buttonPanel.add(buttonPanel2);
    
    return buttonPanel;
  }
  
  final void saveSettings() {
    Connection connection;
    try {
      connection = DatabaseConnector.openDefaultConnection();
      
      // save modified font zoom to database
      AppConfig appConfig = new AppConfig();
      // One AppConfig object is reused; its key and value are changed before each store call.
      appConfig.setKeyName("ZOOM_FONT");
      // The stored value is the percentage string exactly as listed in the combo, such as "125".
      appConfig.setKeyValue((String) this.fontCombo.getSelectedItem());
      appConfig.store(connection);
      
      // save modified icon zoom to database
      appConfig.setKeyName("ZOOM_ICON");
      appConfig.setKeyValue((String) this.iconCombo.getSelectedItem());
      appConfig.store(connection);
      
      // save modified color theme to database
      appConfig.setKeyName("THEME");
      // Exactly one radio button is selected, so one of three values is written: FLAT, DARK or
      // CLASSIC.
      if (this.flatRadio.isSelected()) {
        appConfig.setKeyValue("FLAT");
      } else if (this.darkRadio.isSelected()) {
        appConfig.setKeyValue("DARK");
      } else {
        appConfig.setKeyValue("CLASSIC");
      }
      appConfig.store(connection);
      
      // save modified language setting to database
      if (!this.savedLanguage.equalsIgnoreCase(this.selectedLanguage)) {
        this.resources.setLanguage(this.selectedLanguage);
        appConfig.setKeyName("LANG");
        appConfig.setKeyValue(this.selectedLanguage);
        appConfig.store(connection);
        MainFrame.language = this.selectedLanguage;
      }
      
      // The connection is closed only on the success path, before the UI is rebuilt.
      connection.close();
      
      // reload language settings in main form only if changed
      if (!this.savedLanguage.equalsIgnoreCase(this.selectedLanguage)) {
        // The cast requires the owner passed to the constructor to be a MainFrame whenever the
        // language has changed.
        MainFrame frame = (MainFrame) this.owner;
        frame.buildUi();
      }
      
    } catch (SQLException exception) {
      exception.printStackTrace();
    } catch (DatabaseException exception) {
      exception.printStackTrace();
    }
    
  }
  
}
