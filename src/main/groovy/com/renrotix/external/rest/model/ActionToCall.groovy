/*
 * Describes one server action to run, holding its fixed parameters and placeholder parameters that
 * point at results of earlier actions. The constructor copies every given parameter into the
 * static map. Each addDynamicParam variant then moves one key out of the static map and into the
 * dynamic map as a placeholder string.
 */
package com.renrotix.external.rest.model

final class ActionToCall {

    String actionName
    Map<String, Object> staticParams = [:]
    Map<String, String> dynamicParams = [:]

    ActionToCall(EServerAction action, Map<String, Object> allParams) {
        // The action is stored by name and turned back into an EServerAction by getAction.
        this.actionName = action.toString()
        staticParams.putAll(allParams)
    }

    // Replaces a static parameter by a placeholder that refers to a result parameter of a previous action
    private void addDynamicParamInternal(String paramKey, EServerAction eServerAction, String previousActionResultParam, String prefix, String postfix) {
        staticParams.remove(paramKey)
        // An action printing as A, result parameter id and prefix p give the text p%A.id%. The
        // toString call stores a plain String rather than a GString.
        dynamicParams.put(paramKey, "${prefix}%${eServerAction.toString()}.${previousActionResultParam}%${postfix}".toString())
    }

    public void addDynamicParam(String paramKey, EServerAction eServerAction, String previousActionResultParam) {
        addDynamicParamInternal(paramKey, eServerAction, previousActionResultParam, '', '')
    }

    public void addDynamicParamWithPrefix(String paramKey, EServerAction eServerAction, String previousActionResultParam, String prefix) {
        addDynamicParamInternal(paramKey, eServerAction, previousActionResultParam, prefix, '')
    }

    public void addDynamicParamWithPostfix(String paramKey, EServerAction eServerAction, String previousActionResultParam, String postfix) {
        addDynamicParamInternal(paramKey, eServerAction, previousActionResultParam, '', postfix)
    }

    public EServerAction getAction() {
        return EServerAction.forActionName(actionName)
    }

}
