/*
 * Joins per-format details with a shared algorithm for writing fixed-width files. Implementers
 * supply the entry width, the field layout, the file name and the value for each field. The create
 * method fills a KFMBuilder entry by entry, builds the file under the chosen name, and uploads it
 * to the configured upload field.
 */
package com.pririto.renrotix.types;

import com.renrotix.external.rest.AutoReconnectableApiServices;
import com.renrotix.external.rest.exception.ScopeApiCallException;
import com.renrotix.external.rest.model.UserToken;
import com.pririto.renrotix.KFMBuilder;
import com.pririto.renrotix.type.Definition;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public interface KFMCreator {

    int KFM_ENTRY_SIZE();

    Logger logger();

    List<Definition> definitions();

    String getFileName();

    Object getValue(Definition definition, Map<String, Object> entry, KFMConfig config, int entryIndex);

    /**
     * An empty list produces no file and no upload.
     */
    default void create(List<Map<String, Object>> entries, KFMConfig config, AutoReconnectableApiServices apiServices,
                        UserToken userToken) {
        if (entries.isEmpty()) {
            return;
        }

        // The builder is sized for one fixed-width entry per row.
        KFMBuilder builder = new KFMBuilder(KFM_ENTRY_SIZE(), entries.size());

        for (int i = 0; i < entries.size(); i++) {
            Map<String, Object> entry = entries.get(i);
            // The loop index is copied into an effectively final variable so the lambda below can
            // capture it.
            int entryIndex = i;

            // Every definition is written at its own offset and length with its alignment; a null
            // value skips the insert for that field only.
            definitions().forEach(definition -> {
                Object value = getValue(definition, entry, config, entryIndex);
                if (value == null) {
                    return;
                }

                builder.insert(entryIndex, definition.offset(), definition.length(), value.toString(),
                        definition.alignment());
            });
        }

        // The name is fetched once, so the built file and the warning message use the same name.
        String fileName = getFileName();
        URL kfmFile = builder.buildFile(fileName);

        // Upload errors are logged and rethrown, so the caller marks no row.
        try {
            // The file URL is converted through a URI before upload; that conversion is what can
            // raise URISyntaxException and MalformedURLException.
            apiServices.saveFileByUrl(userToken, config.dateiUploadId(), config.dateiUploadFeldId(), kfmFile.toURI().toURL(), false);
        } catch (MalformedURLException | URISyntaxException | ScopeApiCallException e) {
            logger().warning(String.format("%s konnte nicht in Renrotix gespeichert werden", fileName));
            // Wrapping in an unchecked exception keeps the original cause and lets create stay
            // free of checked throws.
            throw new IllegalStateException(e);
        }
    }
}
