/*
 * A node in a hierarchy, carrying its aspect and top level. The constructor turns parallel lists
 * of parent ids and names into parent ScopeNode objects, and each of these shares this node's
 * aspect and topLevel.
 */
package com.renrotix.external.rest.model

class ScopeNode extends ScopeEntity {
	List<ScopeNode> parentNodes = []
	ScopeAspect aspect
	ScopeTopLevel topLevel

	ScopeNode(Long id, String name, List<Long> parentNodeIds, List<String> parentNodeNames, Long aspectId, String aspectName, Long topLevelId, String topLevelName, boolean topLevelIsProcess) {
		this(id, name, parentNodeIds, parentNodeNames, new ScopeAspect(aspectId, aspectName), new ScopeTopLevel(topLevelId, topLevelName, topLevelIsProcess))
	}

	ScopeNode(Long id, String name, List<Long> parentNodeIds, List<String> parentNodeNames, ScopeAspect aspect, ScopeTopLevel topLevel) {
		super(id, name)
		this.aspect = aspect
		this.topLevel = topLevel
		// parentNodeNames needs at least as many items as parentNodeIds. Each parent's parent is the
		// next one in the list; the last parent is built with no parents of its own.
		for (int i = 0; i < parentNodeIds.size(); i++) {
			if (i == parentNodeIds.size() - 1) {
				parentNodes.add(new ScopeNode(parentNodeIds[i], parentNodeNames[i], [], [], aspect, topLevel))
			}
			else {
				parentNodes.add(new ScopeNode(parentNodeIds[i], parentNodeNames[i], parentNodeIds.subList(i + 1, i + 2), parentNodeNames.subList(i + 1, i + 2), aspect, topLevel))
			}
		}
	}
	/**
	 * True only when the node was built with an empty parentNodeIds list.
	 */
	boolean isRoot() {
		return parentNodes.size() == 0
	}
}
