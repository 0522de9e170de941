package com.garsazo.robomail.app;

import com.garsazo.robomail.data.HtmlLabelPanels;
import com.garsazo.robomail.util.FastScrollPane;
import com.garsazo.robomail.util.IconLoader;
import com.xduke.xswing.DataTipManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * This class encapsulates a panel for showing the checked links.
 */
class LinkListPanel extends JPanel {

    /**
     * The dialog that hosts this panel's parts. It owns openLinkButton and messages.
     */
    final LinkCheckDialog owner;
    /**
     * The link list.
     */
    final JList linkList = new JList();
    /**
     * The index of the selected link.
     */
    int selectedIndex;

    /**
     * The collected urls.
     */
    ArrayList urls;

    /**
     * Creates the top panel that informs of the purpose of this dialog.
     *
     * @return the top panel that informs of the purpose of this dialog.
     */
    final JPanel buildTopPanel() {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
        // Add the HTML text Panel that describes this dialog.
        topPanel.add(HtmlLabelPanels.createHtmlPanel("htmlEditorFrame.checkLinksDesc"));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        // This replaces the owner's button, so LinkDoubleClickListener, which reads the field when
        // a click happens, presses this new instance.
        owner.openLinkButton = new JButton(IconLoader.loadIcon("images/arrowright24.png"));
        owner.openLinkButton.setSize(20, 20);
        owner.openLinkButton.setToolTipText(owner.messages.getString2("htmlEditorFrame.openLink"));
        owner.openLinkButton.setMargin(new Insets(0, 0, 0, 0));
        owner.openLinkButton.addActionListener(new OpenLinkListener(this));

        buttonPanel.add(owner.openLinkButton);
        topPanel.add(buttonPanel);

        return topPanel;
    }

    /**
     * Checks the urls on four worker threads and returns one combined result array. The caller is
     * blocked until every worker finishes.
     */
    private String[] checkLinks(String[] urls) {
        HashMap statusCodes = new HashMap();
        for (int i = 0; i < LinkCheckDialog.STATUS_CODES.length; i++) {
            // Keys are the decimal text of each code, for example "404" maps to "Not Found".
            statusCodes.put("" + LinkCheckDialog.STATUS_CODES[i], LinkCheckDialog.STATUS_MESSAGES[i]);
        }
        ArrayList list = new ArrayList();
        int totalThreads = 4;
        Thread[] threads = new Thread[totalThreads];
        UrlChecker[] urlCheckers = new UrlChecker[totalThreads];
        for (int i = 0; i < totalThreads; i++) {
            // For example, 10 urls give a range of 3 and the slices [0,3), [3,6), [6,9) and
            // [9,12). The end index can exceed urls.length, and with 0 urls the slices are [0,1)
            // through [3,4).
            int range = (urls.length / totalThreads) + 1;
            urlCheckers[i] = new UrlChecker(urls, i * range, (i + 1) * range, owner.messages, statusCodes);
            threads[i] = new Thread(urlCheckers[i]);
        }
        for (int i = 0; i < totalThreads; i++) {
            threads[i].start();
        }
        for (int i = 0; i < totalThreads; i++) {
            try {
                // An interrupt only skips waiting for that one thread; the loop goes on joining
                // the others.
                threads[i].join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // Results are appended in checker order, so the final order follows the index slices, not
        // the order in which the threads finished.
        for (int i = 0; i < totalThreads; i++) {
            list.addAll(urlCheckers[i].getResults());
        }
        return (String[]) list.toArray(new String[]{});
    }

    /**
     * Creates the middle panel that shows the list of links.
     *
     * @return the middle panel that shows the list of links.
     */
    final FastScrollPane buildListPanel() {
        // The urls are copied into an array for checkLinks. The list shows the check results,
        // while selection indexes still refer to urls.
        String[] urlList = new String[urls.size()];
        urls.toArray(urlList);
        // Show the full text of long entries as data tips.
        DataTipManager.get().register(linkList);
        linkList.setListData(checkLinks(urlList));
        // A fixed width saves the list from measuring every entry to size its cells.
        linkList.setFixedCellWidth(300);
        linkList.addListSelectionListener(new LinkSelectionListener(this));
        linkList.addMouseListener(new LinkDoubleClickListener(this));
        FastScrollPane listScrollPane = new FastScrollPane(linkList);
        listScrollPane.setPreferredSize(new Dimension(350, 400));
        return listScrollPane;
    }

    LinkListPanel(LinkCheckDialog owner, JFrame frame, ArrayList urls) {
        super();
        this.owner = owner;
        // -1 means no link is selected.
        selectedIndex = -1;
        this.urls = urls;
    }
}
