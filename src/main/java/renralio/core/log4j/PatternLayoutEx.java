/*
 * A log4j pattern layout whose parser turns both 't' and 'T' into a converter printing the name of
 * the thread running the formatting. All other conversion characters keep log4j's standard
 * meaning. PatternLayout obtains its parser through createPatternParser, and that parser's
 * finalizeConverter adds one converter per conversion character.
 */
package renralio.core.log4j;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

public class PatternLayoutEx extends PatternLayout
{
    public PatternLayoutEx(String pattern)
    {
        super(pattern);
    }

    public PatternLayoutEx()
    {
        // Uses log4j's default conversion pattern.
        super();
    }

    protected PatternParser createPatternParser(String pattern)
    {
        // PatternLayout calls this whenever its pattern is parsed, so every pattern goes through
        // the extended parser.
        return new PatternParserEx(pattern);
    }

    // Outputs the name of the thread that is formatting the event
    public class PatternConverterEx extends PatternConverter
    {
        public PatternConverterEx(FormattingInfo fi)
        {
            super(fi);
        }

        protected String convert(LoggingEvent event)
        {
            // Differs from the event's recorded thread whenever an event is formatted on another
            // thread than the one that logged it.
            return Thread.currentThread().getName();
        }
    }

    // Maps the 't' and 'T' conversion characters to PatternConverterEx
    public class PatternParserEx extends PatternParser
    {
        public PatternParserEx(String pattern)
        {
            super(pattern);
        }

        @Override
        protected void finalizeConverter(char c)
        {
            switch (c) {
                case 'T':
                case 't':
                    // formattingInfo holds the width and alignment parsed before the character, so
                    // "%-20T" still pads to twenty characters.
                    this.addConverter(new PatternConverterEx(this.formattingInfo));
                    break;
                default:
                    // Characters such as 'm' or 'd' keep log4j's standard handling.
                    super.finalizeConverter(c);
                    break;
            }
        }
    }
}
