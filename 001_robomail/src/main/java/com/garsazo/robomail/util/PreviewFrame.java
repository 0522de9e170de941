/*
 * Shows a full-screen, undecorated viewer for fifteen bundled page images, indexed 0 to 14, each
 * stamped with an "n/15" label and scaled to the screen less a margin. The frame holds the state
 * that the package's listener classes share. Page listeners call showPage and move currentPage
 * only when it returns true. Play and stop flip the two toggle buttons and create or cancel
 * slideshowTimer. Call buildUi after construction and before any page change, because it creates
 * imageLabel and the buttons.
 */
package com.garsazo.robomail.util;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Timer;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class PreviewFrame
  extends JFrame
{
  Messages messages;
  private JLabel imageLabel;
  private ImageIcon previewIcon;
  /**
   * Index of the page on screen, 0 to 14. showPage never writes it; each listener updates it after
   * a true return.
   */
  int currentPage = 0;
  JButton nextButton;
  JToggleButton playButton;
  JToggleButton stopButton;
  Timer slideshowTimer = new Timer();
  /**
   * Seconds between slides. PlayListener turns the default 5 into a first slide after 4000 ms and
   * then one every 5000 ms.
   */
  int slideDelay = 5;
  private BufferedImage pageImage;
  
  /**
   * Pixels taken off each screen dimension before scaling. On a 1920x1080 screen the pages fit in
   * 1820x980, or in 1720x880 on a Mac.
   */
  private int imageMargin = 100;
  
  protected WindowListener windowListener = new WindowCloseListener(this);
  
  public PreviewFrame(JFrame parent, Messages messages)
  {
    JRootPane rootPane = getRootPane();
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Bound on the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape reaches
    // EscapeAction whenever focus is anywhere inside the frame.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
    rootPane.getActionMap().put("escape", new EscapeAction(this));
    
    if (AppUtils.isMac()) {
      this.imageMargin = 200;
    }
    
    this.previewIcon = new ImageIcon();
    this.messages = messages;
    this.slideshowTimer = new Timer();
    addWindowListener(this.windowListener);
    // buildUi later switches this to DISPOSE_ON_CLOSE, so only a frame that was never built exits
    // the application on close.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setExtendedState(Frame.MAXIMIZED_BOTH);
    // setUndecorated is allowed only while the frame is not displayable, so this call has to stay
    // before pack and setVisible in buildUi.
    setUndecorated(true);
  }
  
  public void buildUi()
  {
    // removeAll lets a repeated call replace the controls instead of stacking a second set.
    getContentPane().removeAll();
    setIconImages(AppUtils.getAppIcons());
    
    JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    
    JButton firstButton = new JButton(this.messages
      .getString2("button.first"));
    firstButton.setIcon(IconLoader.loadIcon("images/first16.png"));
    firstButton.addActionListener(new FirstPageListener(this));
    
    JButton prevButton = new JButton(this.messages.getString2("button.prev"));
    prevButton.setIcon(IconLoader.loadIcon("images/prev16.png"));
    prevButton.addActionListener(new PreviousPageListener(this));
    
    this.nextButton = new JButton(this.messages.getString2("button.next"));
    this.nextButton.setIcon(IconLoader.loadIcon("images/next16.png"));
    this.nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
    this.nextButton.addActionListener(new NextPageListener(this));
    
    JButton lastButton = new JButton(this.messages.getString2("button.last"));
    lastButton.setIcon(IconLoader.loadIcon("images/last16.png"));
    lastButton.setHorizontalTextPosition(SwingConstants.LEFT);
    lastButton.addActionListener(new LastPageListener(this));
    
    this.playButton = new JToggleButton(this.messages
      .getString2("button.play"));
    this.playButton.setIcon(IconLoader.loadIcon("images/play16.png"));
    this.playButton.addActionListener(new PlayListener(this));
    
    this.stopButton = new JToggleButton(this.messages
      .getString2("button.stop"));
    this.stopButton.setIcon(IconLoader.loadIcon("images/stop16.png"));
    this.stopButton.addActionListener(new StopListener(this));
    // Stop starts selected and disabled, which shows the idle state. The ButtonGroup below keeps
    // only one of play and stop selected at a time.
    this.stopButton.setSelected(true);
    this.stopButton.setEnabled(false);
    
    ButtonGroup playControlGroup = new ButtonGroup();
    playControlGroup.add(this.playButton);
    playControlGroup.add(this.stopButton);
    
    buttonPanel.add(firstButton);
    buttonPanel.add(prevButton);
    buttonPanel.add(this.playButton);
    buttonPanel.add(this.stopButton);
    buttonPanel.add(this.nextButton);
    buttonPanel.add(lastButton);
    
    final JButton closeButton = new JButton();
    closeButton.setContentAreaFilled(false);
    closeButton.setFocusable(false);
    closeButton.setOpaque(true);
    closeButton.setIcon(IconLoader.loadIcon("images/close16.png"));
    
    closeButton.addActionListener(new CloseListener(this));
    closePanel.add(closeButton);
    
    // WHEN_IN_FOCUSED_WINDOW lets the Left and Right arrow keys reach these bindings whichever
    // component holds focus.
    prevButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("LEFT"), "Prev");
    prevButton.getActionMap().put("Prev", new ButtonClickAction(prevButton));
    
    this.nextButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("RIGHT"), "Next");
    
    this.nextButton.getActionMap().put("Next", 
      new ButtonClickAction(this.nextButton));
    
    getContentPane().add(closePanel, "North");
    getContentPane().add(buttonPanel, "South");
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    try
    {
      this.pageImage = ImageUtils.scaleToFit(drawPageNumber(0, 
        ImageIO.read(PreviewFrame.class
        .getResourceAsStream("/com/garsazo/robomail/support/" + 
        pageImagePath(0)))), (int)(screenSize.getWidth() - 
        this.imageMargin), (int)(screenSize
        .getHeight() - this.imageMargin));
      this.previewIcon = new ImageIcon(this.pageImage);
      this.imageLabel = new JLabel(this.previewIcon);
      
      getContentPane().add(this.imageLabel, "Center");
    } catch (IOException ex) {}
    
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    pack();
    setExtendedState(Frame.MAXIMIZED_BOTH);
    setVisible(true);
    validate();
    repaint();
  }
  
  /**
   * Loads page pageNum from the support resources, stamps and scales it, swaps it into imageLabel
   * and returns true. It returns false and does nothing when pageNum is outside 0..14 or equals
   * currentPage. For example, from page 14 a next request asks for page 15 and gets false.
   */
  final boolean showPage(int pageNum)
    throws IOException
  {
    if ((pageNum >= 0) && (pageNum < 15) && (this.currentPage != pageNum))
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      BufferedImage origImage = ImageIO.read(PreviewFrame.class
        .getResourceAsStream("/com/garsazo/robomail/support/" + 
        pageImagePath(pageNum)));
      origImage = drawPageNumber(pageNum, origImage);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      this.pageImage = ImageUtils.scaleToFit(origImage, (int)(screenSize
        .getWidth() - this.imageMargin), (int)(screenSize
        .getHeight() - this.imageMargin));
      this.previewIcon = new ImageIcon(this.pageImage);
      this.imageLabel.setIcon(this.previewIcon);
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      validate();
      repaint();
      return true;
    }
    return false;
  }
  
  /**
   * Only en, zh and gb, in any letter case, get their own images. For example, "ZH" with page 3
   * gives images/qsg-zh-3.jpg.
   */
  private String pageImagePath(int pageNum)
  {
    if ((this.messages.getLanguage().equalsIgnoreCase("en")) || 
      (this.messages.getLanguage().equalsIgnoreCase("zh")) || 
      (this.messages.getLanguage().equalsIgnoreCase("gb"))) {
      return "images/qsg-" + this.messages.getLanguage().toLowerCase() + "-" + pageNum + ".jpg";
    }
    
    // other languages fall back to the English pages
    return "images/qsg-en-" + pageNum + ".jpg";
  }
  
  /**
   * Draws onto an ARGB copy, so origImage is left untouched. The label is right-aligned 5 px from
   * the right edge, with its baseline 10 px above the bottom.
   */
  private BufferedImage drawPageNumber(int pageNum, BufferedImage origImage)
  {
    BufferedImage image = new BufferedImage(origImage.getWidth(), 
      origImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
    
    Graphics2D g = image.createGraphics();
    g.drawImage(origImage, 0, 0, null);
    g.setFont(new Font("Dialog", Font.BOLD, AppUtils.scaleForDisplay(30)));
    // Evaluated left to right, pageNum + 1 is added before any string is joined, so index 0 yields
    // "1/15".
    String pageNumText = pageNum + 1 + "/" + 15;
    FontMetrics fm = g.getFontMetrics();
    g.drawString(pageNumText, image.getWidth() - 
      fm.stringWidth(pageNumText) - 5, image.getHeight() - 10);
    g.dispose();
    return image;
  }
}
