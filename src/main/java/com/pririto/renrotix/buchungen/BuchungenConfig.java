package com.pririto.renrotix.buchungen;

import com.pririto.renrotix.types.KFMConfig;

import java.util.Map;

/**
 * Constants override field mappings per key; the ids address the RENROTIX table and its entries.
 */
public record BuchungenConfig(
                Map<String, String> constants, Map<String, String> fields, Long dateiUploadId, Long dateiUploadFeldId,
                Long renrotixTabelle, Long gebuchtId, Long datumId)
                implements KFMConfig {
}
