/*
 * SAX handler that collects one of five XML layouts into the results list, with kind, fixed at
 * construction, choosing which element opens a record and which children fill it. startDocument
 * creates a fresh list; startElement puts a new record object in current when the record element
 * opens and clears the text buffer on every opening tag; characters appends text only while a
 * record is open; endElement copies the buffered text into the matching field and, on the record's
 * closing tag, adds the record to results and clears current. Kind 0 reads comb, 1 Draw, 2 draw, 3
 * oddeven, and any other value reads Number.
 */
package lottery.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Analizador SAX; 'kind' elige qué formato de XML se lee en 'results'.
 */
public final class LotteryXmlHandler extends DefaultHandler
{
    /**
     * Shared buffer for the text of the element being read; startElement empties it, characters
     * fills it and endElement reads it.
     */
    public final StringBuilder text = new StringBuilder();

    /**
     * The record being built, held as Object and cast in endElement to the class that startElement
     * created for this kind; it is null between records.
     */
    public Object current;

    // ================================ //
    //  Contenedores de datos parseados //
    // ================================ //

    public ArrayList results;

    // ============================ //
    //  Inicializadores de Handler  //
    // ============================ //

    public final int kind;

    /**
     * The kind value cannot change after construction, so a handler always reads one layout; every
     * value other than 0 to 3 falls into the Number layout.
     */
    public LotteryXmlHandler(int kind)
    {
        this.kind = kind;
    }

    // =============================== //
    //  Métodos de control de análisis //
    // =============================== //

    @Override
    public final void startDocument()
    {
        // Each document gets a new results list, so a list taken after an earlier parse is not
        // appended to; the generic type argument has no runtime effect, and kinds 0 and 1 also
        // empty text here.
        switch (kind)
        {
            case 2:
            case 3:
            default:
                results = new ArrayList<>();
                break;

            case 1:
                results = new ArrayList<HistoryEntry>();
                text.setLength(0);
                break;

            case 0:
                results = new ArrayList<CombData>();
                text.setLength(0);
                break;
        }
    }

    /**
     * Matching uses localName, which SAX fills only when the parser is namespace-aware; every
     * branch empties text on each opening tag, so after a leaf element the buffer holds only that
     * element's characters, e.g. <freq>12</freq> leaves "12".
     */
    @Override
    public final void startElement(String uri, String localName,
                                   String qName, Attributes attributes)
    {
        switch (kind)
        {
            default: // <Number>
                if ("Number".equals(localName))
                {
                    // Integer.valueOf throws NumberFormatException when the id attribute is
                    // missing or not an integer, which aborts the parse.
                    current = new NumberData();
                    ((NumberData)current).id = Integer.valueOf(attributes.getValue("id"));
                }
                text.setLength(0);
                break;

            // Kind 3 opens a record at oddeven; inside it, comb is a field, not a record as in
            // kind 0.
            case 3: // <oddeven>
                if ("oddeven".equals(localName))
                {
                    current = new OddEvenData();
                    ((OddEvenData)current).id = Integer.valueOf(attributes.getValue("id"));
                }
                text.setLength(0);
                break;

            // Kind 1 matches Draw with a capital letter; kind 2 matches lowercase draw.
            case 1: // <Draw>
                if ("Draw".equals(localName))
                {
                    current = new HistoryEntry();
                    ((HistoryEntry)current).id = Integer.valueOf(attributes.getValue("id"));
                }
                text.setLength(0);
                break;

            case 0: // <comb>
                if ("comb".equals(localName))
                {
                    current = new CombData();
                    ((CombData)current).combId = Integer.valueOf(attributes.getValue("id"));
                }
                text.setLength(0);
                break;

            // Unlike the other kinds, the draw record reads no id attribute.
            case 2: // <draw>
                if ("draw".equals(localName))
                    current = new PrizeDetails();
                text.setLength(0);
                break;
        }
    }

    /**
     * Each branch reads the buffer first, then switches on the tag name: a field tag stores the
     * text in current, the record tag moves current into results, and unknown tags change nothing.
     */
    @Override
    public final void endElement(String uri, String localName, String qName)
    {
        switch (kind)
        {
            default:
                // Trimming drops the whitespace around the value, e.g. " 7 " is stored as "7".
                final String numberValue = text.toString().trim();
                switch (localName)
                {
                    // Field tags must sit inside an open Number element; outside one, current is
                    // null and the cast assignment throws NullPointerException.
                    case "no":
                        ((NumberData)current).number = numberValue;
                        break;

                    case "unopen":
                        ((NumberData)current).delay = numberValue;
                        break;

                    case "open":
                        ((NumberData)current).frequency = numberValue;
                        break;

                    case "hotunopen":
                        ((NumberData)current).hotByDelay = numberValue;
                        break;

                    case "hotopen":
                        ((NumberData)current).hotByFrequency = numberValue;
                        break;

                    case "coolopen":
                        ((NumberData)current).coldByFrequency = numberValue;
                        break;

                    case "coolunopen":
                        ((NumberData)current).coldByDelay = numberValue;
                        break;

                    // On the record's closing tag the finished object is appended in document
                    // order.
                    case "Number":
                        if (current != null)
                        {
                            //noinspection unchecked
                            results.add(current);
                            // Clearing current stops characters from collecting whitespace between
                            // records and lets the next record start fresh.
                            current = null;
                        }
                        break;
                }
                break;

            case 3:
                // Kind 3 also trims its values before storing them.
                final String oddEvenValue = text.toString().trim();
                switch(localName)
                {
                    case "oddeven":
                        if (current != null)
                        {
                            //noinspection unchecked
                            results.add(current);
                            current = null;
                        }
                        break;

                    // In this layout comb is a text field of the oddeven record.
                    case "comb":
                        ((OddEvenData)current).parityCounts = oddEvenValue;
                        break;

                    case "lastoccur":
                        ((OddEvenData)current).lastOccurrence = oddEvenValue;
                        break;

                    case "actual_draws":
                        ((OddEvenData)current).actualFrequency = oddEvenValue;
                        break;

                    case "stat_draws":
                        ((OddEvenData)current).frequency = oddEvenValue;
                        break;

                    case "stat_prop":
                        ((OddEvenData)current).proportion = oddEvenValue;
                        break;

                    // Tags outside the listed fields are ignored, including those that only wrap
                    // records.
                    default:
                        break;
                }
                break;

            case 1:
                // Kind 1 stores text untrimmed, so whitespace inside an element stays in the
                // field.
                final String drawValue = text.toString();
                switch (localName) {
                    case "drawdate":
                        ((HistoryEntry) current).drawDate = drawValue;
                        break;
                    case "draw_no":
                        ((HistoryEntry) current).drawNo = drawValue;
                        break;
                    case "no1":
                        ((HistoryEntry) current).no1 = drawValue;
                        break;
                    case "no2":
                        ((HistoryEntry) current).no2 = drawValue;
                        break;
                    case "no3":
                        ((HistoryEntry) current).no3 = drawValue;
                        break;
                    case "no4":
                        ((HistoryEntry) current).no4 = drawValue;
                        break;
                    case "no5":
                        ((HistoryEntry) current).no5 = drawValue;
                        break;
                    case "no6":
                        ((HistoryEntry) current).no6 = drawValue;
                        break;
                    case "jolly":
                        ((HistoryEntry) current).jolly = drawValue;
                        break;
                    case "superstar":
                        ((HistoryEntry) current).superstar = drawValue;
                        break;
                    // The null check keeps a closing Draw with no open record from adding null to
                    // results.
                    case "Draw":
                        if (current != null) {
                            //noinspection unchecked
                            results.add(current);
                            current = null;
                        }
                        break;
                }
                break;

            case 0:
                final String combValue = text.toString().trim();
                switch (localName)
                {
                    // An id child overrides the id attribute; Integer.valueOf throws
                    // NumberFormatException on non-integer text, including an empty element.
                    case "id":
                        ((CombData)current).combId = Integer.valueOf(combValue);
                        break;

                    case "freq":
                        ((CombData)current).freq = combValue;
                        break;

                    case "pairs":
                        ((CombData)current).pairs = combValue;
                        break;

                    case "curDraw":
                        ((CombData)current).curDraw = combValue;
                        break;

                    // Kind 0 closes its record on comb, matching the element that startElement
                    // opened.
                    case "comb":
                        if (current != null)
                        {
                            //noinspection unchecked
                            results.add(current);
                            current = null;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 2:

                // Kind 2 also stores text untrimmed.
                final String prizeValue = text.toString();
                switch (localName) {
                    // This layout names the date draw_date, while kind 1 uses drawdate.
                    case "draw_date":
                        ((PrizeDetails) current).drawDate = prizeValue;
                        break;
                    case "draw_no":
                        ((PrizeDetails) current).drawNo = prizeValue;
                        break;
                    case "no1":
                        ((PrizeDetails) current).no1 = prizeValue;
                        break;
                    case "no2":
                        ((PrizeDetails) current).no2 = prizeValue;
                        break;
                    case "no3":
                        ((PrizeDetails) current).no3 = prizeValue;
                        break;
                    case "no4":
                        ((PrizeDetails) current).no4 = prizeValue;
                        break;
                    case "no5":
                        ((PrizeDetails) current).no5 = prizeValue;
                        break;
                    case "no6":
                        ((PrizeDetails) current).no6 = prizeValue;
                        break;
                    case "jolly":
                        ((PrizeDetails) current).jolly = prizeValue;
                        break;
                    case "superstar":
                        ((PrizeDetails) current).superstar = prizeValue;
                        break;
                    case "superstar_winner":
                        ((PrizeDetails) current).superstarWinner = prizeValue;
                        break;
                    case "superenalotto_winner":
                        ((PrizeDetails) current).superenalottoWinner = prizeValue;
                        break;
                    case "superstar_prize":
                        ((PrizeDetails) current).superstarPrize = prizeValue;
                        break;
                    case "winbox_winner":
                        ((PrizeDetails) current).winboxWinner = prizeValue;
                        break;
                    case "winbox_prize":
                        ((PrizeDetails) current).winboxPrize = prizeValue;
                        break;
                    case "superenalotto_prize":
                        ((PrizeDetails) current).superenalottoPrize = prizeValue;
                        break;
                    case "updated":
                        ((PrizeDetails) current).updated = prizeValue;
                        break;
                    // Lowercase draw closes the record here, matching the element that
                    // startElement opened for kind 2.
                    case "draw":
                        if (current != null) {
                            //noinspection unchecked
                            results.add(current);
                            current = null;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * All five branches do the same thing: append only while a record is open. SAX may deliver one
     * element's text in several calls, so the text is appended rather than assigned, and
     * startElement empties the buffer before each element.
     */
    @Override
    public void characters(char[] ch, int start, int length)
    {
        switch (kind)
        {
            case 1:
                if (current != null)
                    text.append(ch, start, length);
                break;

            case 0:
                if (current != null)
                    text.append(ch, start, length);
                break;

            case 3:
                if (current != null)
                    text.append(ch, start, length);
                break;

            case 2:
                if (current != null)
                    text.append(ch, start, length);
                break;

            default:
                if (current != null)
                    text.append(ch, start, length);
                break;
        }
    }
}
