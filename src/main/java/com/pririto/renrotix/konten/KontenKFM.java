/*
 * Lays out one fixed-width 177-character line per account and supplies each field's value. The
 * default create method from KFMCreator walks the definitions for every account and calls getValue
 * for each one. Values are resolved in order: a configured constant first, then a generated
 * sequence number, date or time, and finally the account's own value through the fields mapping.
 * The file name carries the current date.
 */
package com.pririto.renrotix.konten;

import com.pririto.renrotix.type.Alignment;
import com.pririto.renrotix.type.Definition;
import com.pririto.renrotix.types.KFMConfig;
import com.pririto.renrotix.types.KFMCreator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class KontenKFM implements KFMCreator {

    /**
     * The last definition starts at offset 168 with length 10, so it ends at position 177
     * (1-based); this width must grow with any field added at the end.
     */
    private static final int KFM_ENTRY_SIZE = 177;

    private final Logger logger = Logger.getLogger(KontenKFM.class.getName());

    /**
     * Offsets are 1-based and contiguous: each offset is the previous offset plus its length, e.g.
     * 1 + 8 = 9 for DatumNeu and 33 + 6 = 39 for Satzart.
     */
    private final List<Definition> definitions = List.of(
            new Definition(1, 8, "User", Alignment.LEFT),
            new Definition(9, 8, "DatumNeu", Alignment.LEFT),
            new Definition(17, 8, "DatumAend", Alignment.LEFT),
            new Definition(25, 8, "ZeitAend", Alignment.LEFT),
            new Definition(33, 6, "ProtokollNr", Alignment.RIGHT_WITH_LEADING_ZEROS),
            new Definition(39, 3, "Satzart", Alignment.LEFT),
            new Definition(42, 28, "UkKey", Alignment.LEFT),
            new Definition(70, 1, "KzManuell", Alignment.LEFT),
            new Definition(71, 1, "KzDv", Alignment.LEFT),
            new Definition(72, 1, "KzVerd", Alignment.LEFT),
            new Definition(73, 1, "KzGesperrt", Alignment.LEFT),
            new Definition(74, 4, "HjBeginn", Alignment.LEFT),
            new Definition(78, 4, "HjEnde", Alignment.LEFT),
            new Definition(82, 8, "EndeDatum", Alignment.LEFT),
            new Definition(90, 25, "Text1", Alignment.LEFT),
            new Definition(115, 25, "Text2", Alignment.LEFT),
            new Definition(140, 4, "HHJahr1", Alignment.LEFT),
            new Definition(144, 5, "BW1", Alignment.LEFT),
            new Definition(149, 10, "HHVermerk1", Alignment.LEFT),
            new Definition(159, 4, "HHJahr2", Alignment.LEFT),
            new Definition(163, 5, "BW2", Alignment.LEFT),
            new Definition(168, 10, "HHVermerk2", Alignment.LEFT)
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

    @Override
    public String getFileName() {
        // The name is K, then the current date as eight digits, then .txt, so two runs on the same
        // day produce the same name.
        return String.format("K%s.txt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
    }

    @Override
    public Object getValue(Definition definition, Map<String, Object> account, KFMConfig config, int accountIndex) {
        String key = definition.key();

        // A constant wins over every other source, including the generated ProtokollNr and date
        // fields.
        if (config.constants().containsKey(key)) {
            return config.constants().get(key);
        }

        switch (key) {
            case "ProtokollNr" -> {
                // accountIndex is zero-based, so the first account gets 1, written as 000001 in
                // the six-character right-aligned field.
                return accountIndex + 1;
            }

            case "DatumNeu", "DatumAend" -> {
                // Each call reads the clock anew, so the date and time fields of one entry come
                // from separate readings.
                LocalDateTime now = LocalDateTime.now();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
                return now.format(formatter);
            }

            case "ZeitAend" -> {
                LocalDateTime now = LocalDateTime.now();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HHmmss");
                return now.format(formatter);
            }
        }

        // fields maps a layout key to a table column name; a null result makes create leave this
        // field unwritten.
        return account.get(config.fields().get(key));
    }
}
