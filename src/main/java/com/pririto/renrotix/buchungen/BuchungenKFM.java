/*
 * Describes the bookings export record for the shared KFM creator: a 908-character line whose
 * fields are listed in definitions, plus a lookup that yields the value of one field for one
 * booking. Each definition gives a 1-based start column, a width, the field key and an alignment.
 * The widths chain without gaps, each start being the previous start plus the previous width, and
 * the last field (start 882, width 27) ends exactly at column 908. Values come from configured
 * constants first, then from generated run data, then from the booking map through the configured
 * field mapping.
 */
package com.pririto.renrotix.buchungen;

import com.pririto.renrotix.type.Alignment;
import com.pririto.renrotix.type.Definition;
import com.pririto.renrotix.types.KFMConfig;
import com.pririto.renrotix.types.KFMCreator;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class BuchungenKFM implements KFMCreator {

    /**
     * Must equal the end column of the last definition: 882 + 27 - 1 = 908.
     */
    private static final int KFM_ENTRY_SIZE = 908;

    private static final Logger logger = Logger.getLogger(BuchungenKFM.class.getName());
    /**
     * The order follows the start columns; changing one width means shifting every later start by
     * the same amount, or fields will overlap or leave gaps.
     */
    private final List<Definition> definitions = List.of(
            new Definition(1, 3, "Verfahren", Alignment.LEFT),
            new Definition(4, 10, "Satzart", Alignment.LEFT),
            new Definition(14, 3, "BelegArt", Alignment.LEFT),
            new Definition(17, 1, "Aktion", Alignment.LEFT),
            new Definition(18, 8, "Datum", Alignment.LEFT),
            new Definition(26, 6, "Zeit", Alignment.LEFT),
            new Definition(32, 8, "Benutzer", Alignment.LEFT),
            new Definition(40, 4, "Erfassung_Nr", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(44, 2, "Status", Alignment.LEFT),
            new Definition(46, 6, "LkKg", Alignment.LEFT),
            new Definition(52, 4, "Haushaltjahr", Alignment.LEFT),
            new Definition(56, 4, "Rt", Alignment.LEFT),
            new Definition(60, 2, "Sb", Alignment.LEFT),
            new Definition(62, 4, "Gl", Alignment.LEFT),
            new Definition(66, 2, "Ob", Alignment.LEFT),
            new Definition(68, 4, "Gp", Alignment.LEFT),
            new Definition(72, 6, "Uk", Alignment.LEFT),
            new Definition(78, 20, "Kostenstelle", Alignment.LEFT),
            new Definition(98, 1, "Kostenstellen-PZ", Alignment.LEFT),
            new Definition(99, 20, "Kostenträger", Alignment.LEFT),
            new Definition(119, 8, "Leistungsdatum", Alignment.LEFT),
            new Definition(127, 6, "Dauervorgang", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(133, 10, "AbstimmNr", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(143, 10, "BelegReferenz", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(153, 2, "Zahlweg", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(155, 8, "Buchungsdatum", Alignment.LEFT),
            new Definition(163, 13, "Buchungsbetrag", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(176, 1, "Sammelbuchung", Alignment.LEFT),
            new Definition(177, 3, "Buchungsschlüssel", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(180, 27, "Buchungstext-1", Alignment.LEFT),
            new Definition(207, 27, "Buchungstext-2", Alignment.LEFT),
            new Definition(234, 20, "Beleg-Nr", Alignment.RIGHT),
            new Definition(254, 2, "Buchungsvermerk", Alignment.RIGHT),
            new Definition(256, 4, "Statistikschlüssel", Alignment.RIGHT),
            new Definition(260, 1, "Sammelzahlung", Alignment.LEFT),
            new Definition(261, 10, "EmpfängerNr", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(271, 50, "IBAN", Alignment.LEFT),
            new Definition(321, 11, "BIC", Alignment.LEFT),
            new Definition(332, 70, "Kontoinhaber", Alignment.LEFT),
            new Definition(402, 70, "EmpfängerName", Alignment.LEFT),
            new Definition(472, 35, "Mandat", Alignment.LEFT),
            new Definition(507, 8, "Mandatsdatum", Alignment.LEFT),
            new Definition(515, 70, "Verwendungszweck-1", Alignment.LEFT),
            new Definition(585, 70, "Verwendungszweck-2", Alignment.LEFT),
            new Definition(655, 70, "Abweichender-Auftraggeber", Alignment.LEFT),
            new Definition(725, 8, "Rechnungsdatum", Alignment.LEFT),
            new Definition(733, 20, "Rechnungsnummer", Alignment.LEFT),
            new Definition(753, 16, "Kundennummer", Alignment.LEFT),
            new Definition(769, 8, "Fälligkeitsdatum", Alignment.LEFT),
            new Definition(777, 20, "Aktenzeichen", Alignment.LEFT),
            new Definition(797, 27, "Bemerkungen", Alignment.LEFT),
            new Definition(824, 27, "Projekt", Alignment.RIGHT),
            new Definition(851, 27, "Steuerkennzeichen", Alignment.LEFT),
            new Definition(878, 1, "Lastschriftart", Alignment.LEFT),
            new Definition(879, 3, "Vorgangsart", Alignment.LEFT),
            new Definition(882, 27, "Einzahler/Empfänger", Alignment.LEFT)
    );

    @Override
    public int KFM_ENTRY_SIZE() {
        return KFM_ENTRY_SIZE;
    }

    @Override
    public Logger logger() {
        return logger;
    }

    @Override
    public List<Definition> definitions() {
        return definitions;
    }

    /**
     * The name is B followed by today's date as yyyyMMdd plus .txt, so two runs on the same day
     * give the same name.
     */
    @Override
    public String getFileName() {
        return String.format("B%s.txt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
    }

    /**
     * Returns the raw value of one field for one booking, where bookingIndex is the booking's
     * zero-based position. The result may be a String, an Integer or whatever object the booking
     * holds, and it is null when the booking has no value for the mapped column.
     */
    @Override
    public Object getValue(Definition definition, Map<String, Object> booking, KFMConfig config, int bookingIndex) {

        String key = definition.key();

        // A constant for a key wins over every other source, including the generated Erfassung_Nr,
        // Datum and Zeit.
        if (config.constants().containsKey(key)) {
            return config.constants().get(key);
        }
        switch (key) {
            // Numbers bookings from 1: the booking at index 0 gets 1 and the one at index 41 gets
            // 42; the field is 4 wide with leading zeros.
            case "Erfassung_Nr":
                return bookingIndex + 1;
            case "Datum":
                // Datum and Zeit each read the clock on every call, so bookings written in one run
                // can carry slightly different values.
                LocalDateTime now = LocalDateTime.now();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
                return now.format(formatter);
            case "Zeit":
                now = LocalDateTime.now();
                formatter = DateTimeFormatter.ofPattern("HHmmss");
                return now.format(formatter);
            case "Leistungsdatum":
                // The mapped field must hold a Date. A booking without it leaves the field blank.
                Date date = (Date) booking.get(config.fields().get(key));
                // Formats in the JVM's default time zone, so the day shown depends on where the
                // process runs.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                return date == null ? null : sdf.format(date);
            default:
                // Booking maps are keyed by column name, so fields maps each definition key to the
                // column to read; a column missing from the booking yields null.
                return booking.get(config.fields().get(key));

        }
    }
}
