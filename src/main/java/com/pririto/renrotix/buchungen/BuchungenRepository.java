/*
 * Runs the bookings closing. It reads every row of the configured table still marked as not booked
 * and turns each row into a map from column name to value. It hands these maps to BuchungenKFM to
 * produce the export, then marks every fetched row as booked with the current time. The rows and
 * their element ids come from the same response, so both lists keep the same order.
 */
package com.pririto.renrotix.buchungen;

import com.renrotix.external.rest.AutoReconnectableApiServices;
import com.renrotix.external.rest.model.EntryValueState;
import com.renrotix.external.rest.model.ScopeTableViewColumn;
import com.renrotix.external.rest.model.ScopeTableViewData;
import com.renrotix.external.rest.model.ScopeTableViewRow;
import com.renrotix.external.rest.model.ScopeValue;
import com.renrotix.external.rest.model.UserToken;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class BuchungenRepository {

    private final AutoReconnectableApiServices apiServices;
    private final UserToken userToken;
    private final BuchungenConfig config;
    private static final Logger logger = Logger.getLogger(BuchungenRepository.class.getName());

    public BuchungenRepository(AutoReconnectableApiServices apiServices, UserToken userToken,
            BuchungenConfig config) {
        this.apiServices = apiServices;
        this.userToken = userToken;
        this.config = config;
    }

    public void tagesabschluss() {

        // get ungebucht rows
        ScopeTableViewData ungebucht = this.apiServices.getTableViewData(
                this.userToken,
                this.config.renrotixTabelle(),
                "@Gebucht={false}",
                null,
                null);

        logger.info(String.format("Found %d bookings", ungebucht.getRows().size()));

        // Column entry ids resolve the entry ids carried by row values; two columns with the same
        // entry id would make toMap throw IllegalStateException.
        Map<Long, String> idToColumn = ungebucht.getColumns().stream().collect(
                Collectors.toMap(
                        column -> column.getEntry().getId(),
                        ScopeTableViewColumn::getName));

        // Null values are dropped first because Collectors.toMap throws NullPointerException on a
        // null value; a missing column then simply has no key in the booking map.
        List<Map<String, Object>> buchungen = ungebucht
                .getRows().stream()
                .map(row -> row.getValues().stream()
                        .filter(value -> value.getValue() != null)
                        .collect(Collectors.toMap(
                                value -> idToColumn.get(value.getEntryId()),
                                value -> value.getValue())))
                .toList();

        List<Long> elementIds = ungebucht
                .getRows().stream()
                .map(ScopeTableViewRow::getElementId).toList();

        logger.info("Create booking KFM file");
        BuchungenKFM kfm = new BuchungenKFM();
        // The export is created before any row is marked, so if creation throws, no row changes
        // and the same rows are fetched again on the next run. With no unbooked rows, create still
        // receives an empty list.
        kfm.create(buchungen, this.config, this.apiServices, this.userToken);

        logger.info("Set booking to booked and set booking date");
        buche(elementIds);
    }

    /**
     * Writes one datasheet per element, setting the booked flag to true and the date entry to the
     * current time, both valid and not formulas; an empty list writes nothing.
     */
    private void buche(List<Long> elementIds) {
        for (Long elementId : elementIds) {
            this.apiServices.writeDatasheet(
                    this.userToken,
                    elementId,
                    -1l,
                    List.of(
                            /* ungebucht/gebucht */
                            new ScopeValue(this.config.gebuchtId(), Boolean.TRUE, EntryValueState.VALID,
                                    Boolean.FALSE, new Date()),
                            new ScopeValue(this.config.datumId(), new Date(), EntryValueState.VALID,
                                    Boolean.FALSE, new Date())));
        }
    }
}
