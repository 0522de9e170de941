package com.garsazo.robomail.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Moves inline style attributes into generated classes and collects class rules for a Swing style
 * sheet.
 */
public class HtmlCleaner {


    //-- attributes --------------------------------------------------------//

    private String html = "";
    private ArrayList<String> cssRules;

    //-- constructor -------------------------------------------------------//

    public HtmlCleaner(String html) {

        this.html = html;
        this.cssRules = new ArrayList();
    }

    //-- public methods ----------------------------------------------------//

    public static String compactHtml(String html) {

        // Outside <p> segments, removes newlines and the whitespace after them; paragraph text
        // stays as is. E.g. "<div>\n  <p>a\n b</p>" becomes "<div><p>a\n b</p>". Any tag starting
        // with "<p", such as <pre, counts as a segment start.
        StringBuffer sb = new StringBuffer();

        String temp = html;
        int iPosP = -1;
        boolean hasPTag = false;

        // without any <p..> the whole text is cleaned up at once
        iPosP = temp.toUpperCase().indexOf("<P");
        if (iPosP == -1) {
            sb.append(temp.replaceAll("\\\n\\s*", ""));
        }

        // clean up text outside of <p></p> segments, keep the segments as they are
        while((iPosP = temp.toUpperCase().indexOf("<P")) >= 0) {

            hasPTag = true;

            // extract to before <p> and clean-up newlines, spaces
            sb.append(temp.substring(0, iPosP).replaceAll("\\\n\\s*", ""));

            // find the closing tag
            int iClose = temp.substring(iPosP).toUpperCase().indexOf("</P>");
            if (iClose < 0) {
                // no closing tag: keep the rest of the text as it is
                sb.append(temp.substring(iPosP));
                temp = "";
                break;
            }
            int iEnd = iClose + "</p>".length();

            // add this segment {</p> included}
            sb.append(temp.substring(iPosP, iPosP+iEnd));

            // continue after the closing tag
            temp = temp.substring(iPosP + iEnd);
        }

        // add remaining text after the last </p>
        if (temp.length() > 0 && hasPTag) {
            // Only reached after at least one segment; without one, the whole text was already
            // appended above.
            sb.append(temp);
        }

        // remove &nbsp; between tags
        return sb.toString().replaceAll(">&nbsp;<", "><");
    }


    /**
     * Parses with jsoup, drops comments and meta tags, and collects class rules from the first
     * style element only. It then replaces every style attribute with a generated class. Blank
     * html leaves the html and the rules unchanged.
     */
    public void inlineStyles() {

        if (html.trim().length() == 0) {
            return;
        }

        // class name prefix from the last digits of the current time
        String tmpRandom = "" + System.currentTimeMillis();
        // The prefix is built from the last four digits of the current millis, e.g. ...12345 gives
        // style2345, so the classes are style23451, style23452, and so on.
        String uniqueRandomForHere = "style" + tmpRandom.substring( tmpRandom.length()-4 );

        // parse the document
        Document doc = Jsoup.parse(html);

        // remove comment nodes
        removeComments(doc);

        // remove all meta elements
        Elements allMeta = doc.getElementsByTag("meta");
        for (Iterator i = allMeta.iterator(); i.hasNext(); ) {
            Element meta = (Element) i.next();
            meta.remove();
        }

        // get style sheet first
        Elements results = doc.select("style");
        Element n = results.first();

        if (n != null  &&  n.html().length() > 0) {

            // for style content
            String css = n.html();

            // use regex to separate individual rules
            Pattern cssP = Pattern.compile("[.](\\w+)\\s*[{]([^}]+)[}]");
            // Only simple class rules match. ".red { color: red }" is stored as "red { color: red
            // }"; rules with other selectors are skipped.
            Matcher cssEater = cssP.matcher(css);

            // add all css rules to css
            while(cssEater.find()) {
                cssRules.add(cssEater.group(1) + " {" + cssEater.group(2) + "}");
            }
       }

        // collect all style attributes by element and add css to styles
        ArrayList styles = new ArrayList();
        HashMap styleIDs = new HashMap();
        Elements all = doc.getElementsByAttribute("style");

        int cssNum = 1;
        for (Iterator it = all.iterator(); it.hasNext(); ) {

            Element el = (Element) it.next();
            String styleData = el.attr("style");
            // Only byte-identical style strings share a class; "color:red" and "color: red" get
            // separate classes.
            if (styleIDs.containsKey(styleData)) {
                // reuse the class of an identical style
                el.attr("class", (String) styleIDs.get(styleData) );
                el.removeAttr("style");
                continue;
            }

            styles.add("." + uniqueRandomForHere + cssNum + " {" + styleData + "}");
            styleIDs.put(styleData, uniqueRandomForHere + cssNum );
            el.attr("class", uniqueRandomForHere + cssNum );
            el.removeAttr("style");
            cssNum++;
        }


        // append the generated rules to each style element, adding one to the head if there is none
        cssRules.addAll(styles);
        if (doc.select("style").isEmpty()) doc.head().appendElement("style");

        // cssRules now holds the parsed rules followed by the generated ones, which keep their
        // leading dot.
        for (Iterator ii = doc.select("style").iterator(); ii.hasNext(); ) {

            Element el = (Element) ii.next();

            for (Iterator iii = styles.iterator(); iii.hasNext(); ) {

                // append to each style
                el.getAllElements().get(0).append( (String) iii.next());
            }
        }

        // jsoup serialises the full document, adding html, head and body tags if they were
        // missing.
        html = doc.toString();
    }

    private void removeComments(Node node) {

        // The index advances only when the child is kept, because remove() shifts the later
        // siblings down.
        int i = 0;
        while (i < node.childNodes().size()) {

            Node child = node.childNode(i);

            if (child.nodeName().equals("#comment")) {
                child.remove();

            } else {
                removeComments(child);
                i++;
            }
        }
    }


    //-- getters and setters -----------------------------------------------//

    public String getHtml() {
        return html;
    }

    public ArrayList<String> getCssRules() {
        // Returns the live list, so callers see rules added by later calls.
        return cssRules;
    }

}
