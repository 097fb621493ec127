/*
 * Turns the map form of an entry value into a ScopeValue, choosing the parser by the entry's type
 * title. Each constant supplies a function that converts the raw value and passes it to the shared
 * createValue, which also reads the timestamp, entry id, state and formula flag. CONDITION reuses
 * BOOLEAN, and IMAGE and SPREADSHEET_FILE reuse FILE_LINKS. A parser that yields null leads to a
 * NullScopeValue. Parsed timestamps are kept in a static cache shared by all constants until
 * forceCacheInvalidation clears it.
 */
package com.renrotix.external.rest.model;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum ScopeEntryType {

  BOOLEAN("Boolean") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return createValue(value -> value, mapRepresentation);
    }
  },
  CONDITION("Condition") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return BOOLEAN.createValue(mapRepresentation);
    }
  },
  CHOICE("Choice") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return createValue(value -> value, mapRepresentation);
    }
  },
  MULTIPLE_CHOICE("MultipleChoice") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      // Only a List counts; any other raw value gives a NullScopeValue.
      return createValue(value -> {
        if (value != null && value instanceof List) {
          return value;
        } else {
          return null;
        }
      }, mapRepresentation);
    }
  },
  DATE("Date") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      // Expects a date-time string with zone or offset that ZonedDateTime.parse accepts; unlike
      // the timestamp, a bad value aborts with a RuntimeException instead of falling back to null.
      return createValue(value -> {
        final String dateAsString = (String) value;
        if (dateAsString == null) {
          return null;
        }
        try {
          return new Date(ZonedDateTime.parse(dateAsString).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
          throw new RuntimeException("Unable to parse date " + dateAsString);
        }
      }, mapRepresentation);
    }
  },
  ELEMENT_LINK("ElementLinks") {
    @SuppressWarnings("unchecked")
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      // Each link map becomes an ELEMENT entity named by its name entry, with its id picked by
      // getElementLinkId; a non-list value gives a NullScopeValue.
      return createValue(value -> {
        if (value != null && value instanceof List) {
          List<TypedScopeEntity> result = new ArrayList<>();

          List<Map<String, Object>> elementLinks = ((List<Map<String, Object>>) value);
          for (Map<String, Object> elementLink : elementLinks) {
            result.add(new TypedScopeEntity(
                            getElementLinkId(elementLink),
                            (String) elementLink.get("name"),
                            ScopeEntityType.ELEMENT));
          }
          return result;
        } else {
          return null;
        }
      }, mapRepresentation);
    }
  },
  FILE_LINKS("FileLinks") {
    @SuppressWarnings("unchecked")
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      // Each link needs attachmentId and filename; the id goes through toString, so a number and a
      // numeric string both work.
      return createValue(value -> {
        if (value != null && value instanceof List) {
          List<TypedScopeEntity> result = new ArrayList<>();

          List<Map<String, Object>> fileLinks = ((List<Map<String, Object>>) value);
          for (Map<String, Object> fileLink : fileLinks) {
            result.add(new TypedScopeEntity(
                            Long.valueOf(fileLink.get("attachmentId").toString()),
                            fileLink.get("filename").toString(),
                            ScopeEntityType.ATTACHMENT));
          }
          return result;
        } else {
          return null;
        }
      }, mapRepresentation);
    }
  },
  IMAGE("Image") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return FILE_LINKS.createValue(mapRepresentation);
    }
  },
  SPREADSHEET_FILE("SpreadsheetFile") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return FILE_LINKS.createValue(mapRepresentation);
    }
  },
  NUMBER("Number") {
    @SuppressWarnings("unchecked")
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      // The raw number is a map whose value entry must already be a BigDecimal and whose unit
      // entry is a String.
      return createValue(value -> {
        if (value != null && value instanceof Map) {
          Map<String, Object> numberParams = (Map<String, Object>) value;
          return new ScopeNumber((BigDecimal) numberParams.get("value"), (String) numberParams.get("unit"));
        } else {
          return null;
        }
      }, mapRepresentation);
    }
  },
  RICHTEXT("RichText") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return createValue(value -> value, mapRepresentation);
    }
  },
  STRING("String") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return createValue(value -> value, mapRepresentation);
    }
  },
  EMAIL_LINK("Email") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return createValue(value -> value, mapRepresentation);
    }
  },
  EXTERNAL_LINK("ExternalLinks") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return createValue(value -> value, mapRepresentation);
    }
  },
  UNSUPPORTED("Unsupported") {
    public ScopeValue createValue(final Map<String, Object> mapRepresentation) {
      return createValue(value -> value, mapRepresentation);
    }
  };


  private static final Logger logger = LogManager.getLogger(ScopeEntryType.class);
  /**
   * Keys are raw timestamp strings; entries are removed only by forceCacheInvalidation, so the
   * cache grows with each distinct timestamp seen.
   */
  private static final Map<String, Date> dateCache = new ConcurrentHashMap<>();

  private String title;

  /**
   * Matches titles case-insensitively, so "multiplechoice" finds MULTIPLE_CHOICE; an unknown name
   * is logged and mapped to UNSUPPORTED, which keeps the raw value as it is.
   */
  public static ScopeEntryType getTypeFor(String name) {
    name = name.toUpperCase();
    for (ScopeEntryType type : ScopeEntryType.values()) {
      final String normalized = type.title.toUpperCase();
      if (normalized.equals(name)) {
        return type;
      }
    }
    logger.info("Unknown entry type " + name + " found. Map entry type to UNSUPPORTED");
    return UNSUPPORTED;
  }

  public static void forceCacheInvalidation() {
    dateCache.clear();
  }

  public abstract ScopeValue createValue(Map<String, Object> mapRepresentation);

  public String getTitle() {
    return title;
  }

  ScopeEntryType(String title) {
    this.title = title;
  }


  /**
   * Takes the first non-zero id in the order connectionId, nodeId, aspectId, and falls back to
   * objectId even when that is zero; for example, connectionId 0 and nodeId 17 give 17. Each key
   * that is read must be present, since toString on a null value throws NullPointerException.
   */
  private static Long getElementLinkId(final Map<String, Object> elementLinkAttrs) {
    final Long connectionId = Long.valueOf(elementLinkAttrs.get("connectionId").toString());
    if (connectionId != 0) {
      return connectionId;
    }
    final Long nodeId = Long.valueOf(elementLinkAttrs.get("nodeId").toString());
    if (nodeId != 0) {
      return nodeId;
    }
    final Long aspectId = Long.valueOf(elementLinkAttrs.get("aspectId").toString());
    if (aspectId != 0) {
      return aspectId;
    }
    return Long.valueOf(elementLinkAttrs.get("objectId").toString());
  }

  /**
   * The valueParser converts only the raw value entry; the other keys are read here the same way
   * for every type.
   */
  @SuppressWarnings("unchecked")
  protected ScopeValue createValue(final Function<Object, Object> valueParser,
                                   final Map<String, Object> mapRepresentation) {

    final String timestampAsString = (String) mapRepresentation.get("timestamp");
    Date timestamp = dateCache.get(timestampAsString);
    // On a parse failure the timestamp stays null and nothing is cached, so the same bad string is
    // parsed and logged again each time; putIfAbsent keeps the first Date if two threads parse the
    // same string.
    if (timestamp == null) {
      try {
        timestamp = new Date(ZonedDateTime.parse(timestampAsString).toInstant().toEpochMilli());
        dateCache.putIfAbsent(timestampAsString, timestamp);
      } catch (DateTimeParseException e) {
        logger.warn("Can not parse timestamp " + mapRepresentation.get("timestamp") + " for entry id "
                        + mapRepresentation.get("entryId") + ". Using  null instead!", e);
      }
    }

    // entryId goes through toString, so numeric and string forms both work; state must match an
    // EntryValueState constant name exactly, or valueOf throws IllegalArgumentException.
    final Long entryId = Long.valueOf(mapRepresentation.get("entryId").toString());
    final EntryValueState valueState = EntryValueState.valueOf((String) mapRepresentation.get("state"));
    final Boolean isFormula = (Boolean) mapRepresentation.get("isFormula");
    final Object value = valueParser.apply(mapRepresentation.get("value"));

    // A null result, from a missing value or one the parser rejects, gives a NullScopeValue that
    // keeps only the entry id and timestamp, dropping the state and formula flag.
    if (value == null) {
      return new NullScopeValue(entryId, timestamp);
    }

    return new ScopeValue(entryId, value, valueState, isFormula, timestamp);
  }

}
