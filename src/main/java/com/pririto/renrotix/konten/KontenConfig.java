/*
 * Holds the account export settings; neuesKontoId names the flag field that KontenRepository
 * clears after upload.
 */
package com.pririto.renrotix.konten;

import com.pririto.renrotix.types.KFMConfig;

import java.util.Map;

public record KontenConfig(Map<String, String> constants, Map<String, String> fields, Long dateiUploadId,
        Long dateiUploadFeldId, Long renrotixTabelle, Long neuesKontoId) implements KFMConfig {
}
