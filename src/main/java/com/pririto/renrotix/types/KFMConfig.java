/*
 * Settings a KFMCreator needs: per-key value sources and the upload target ids.
 */
package com.pririto.renrotix.types;

import java.util.Map;

public interface KFMConfig {

    Map<String, String> constants();

    Map<String, String> fields();

    Long dateiUploadId();

    Long dateiUploadFeldId();

    Long renrotixTabelle();
}
