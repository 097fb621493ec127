/*
 * Exports the day's new accounts and then marks them as no longer new. tagesabschluss fetches the
 * table rows whose neues_konto flag is true and turns each row into a map from column name to
 * value. It hands these maps to KontenKFM.create, which builds and uploads the file. Only after
 * that does it write false into the flag field of every fetched row.
 */
package com.pririto.renrotix.konten;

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

public class KontenRepository {

    private final AutoReconnectableApiServices apiServices;
    private final UserToken userToken;
    private final KontenConfig config;
    private static final Logger logger = Logger.getLogger(KontenRepository.class.getName());

    public KontenRepository(AutoReconnectableApiServices apiServices, UserToken userToken, KontenConfig config) {
        this.apiServices = apiServices;
        this.userToken = userToken;
        this.config = config;
    }

    /**
     * With no new accounts, create returns at once and buche loops over an empty list, so nothing
     * is uploaded or written.
     */
    public void tagesabschluss() {
        ScopeTableViewData newAccounts = apiServices.getTableViewData(userToken, config.renrotixTabelle(),
                "@neues_konto={true}", null, null);
        logger.info(String.format("Found %d new accounts", newAccounts.getRows().size()));

        // Maps each column's entry id to its name; Collectors.toMap throws IllegalStateException
        // if two columns share an id.
        Map<Long, String> idToColumn = newAccounts.getColumns().stream()
                .collect(Collectors.toMap(column -> column.getEntry().getId(), ScopeTableViewColumn::getName));
        // Each row becomes a map from column name to value, as getValue expects for its field
        // lookups. Unset values are left out because Collectors.toMap rejects null values.
        List<Map<String, Object>> accounts = newAccounts.getRows().stream()
                .map(row -> row.getValues().stream()
                        .filter(value -> value.getValue() != null)
                        .collect(Collectors.toMap(value -> idToColumn.get(value.getEntryId()), ScopeValue::getValue)))
                .toList();
        // Element ids are taken in the same row order as the account maps and are used only to
        // reset the flag.
        List<Long> elementIds = newAccounts.getRows().stream().map(ScopeTableViewRow::getElementId).toList();

        logger.info("Create account KFM file");
        var kfm = new KontenKFM();
        kfm.create(accounts, config, apiServices, userToken);

        logger.info("Set account to not new");
        // Runs after create returns; a failed upload throws, so the flags stay set.
        buche(elementIds);
    }

    /**
     * Each row gets its own write that sets neuesKontoId to false with state VALID and the current
     * time; if one write throws, the rows before it stay updated.
     */
    private void buche(List<Long> elementIds) {
        for (Long elementId : elementIds) {
            apiServices.writeDatasheet(userToken, elementId, -1L, List.of(
                    new ScopeValue(config.neuesKontoId(), false, EntryValueState.VALID, false, new Date())
            ));
        }
    }
}
