/*
 * Keeps a process-wide singleton stack of PageInfo entries for native pages launched through
 * NativePageLauncher. Entries are pushed on launch and later taken back by id, by peek or by pop.
 */
package com.cyritro.pib.smart.common.util;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.PageInfo;

import java.util.Stack;

public class NativePageStack {
	
	private static final String TAG = NativePageStack.class.getSimpleName();
	
	private static final NativePageStack INSTANCE = new NativePageStack();

	private Stack stack;

	private NativePageStack() {
		stack = new Stack();
	}

	public static NativePageStack getInstance() {
		return INSTANCE;
	}

	/**
	 * Scans from the top (most recent) downward and removes only the first enabled entry whose
	 * urlCode equals pageId. Deeper duplicates stay, and null is returned when nothing matches.
	 */
	public PageInfo removePageById(int pageId) {
		DebugLog.debug(TAG, "removeRecentNativePageInfo, nativePageId="+pageId);
		
		PageInfo info;
		for (int i = stack.size() - 1; i >= 0; --i) {
			info = (PageInfo) stack.get(i);
			DebugLog.debug(TAG, "removeRecentNativePageInfo, i="+i+", info.mNativePageId="+info.urlCode);
			if (info.urlEnabled && info.urlCode == pageId) {
				return (PageInfo) stack.remove(i);
			}
		}

		return null;
	}

	/**
	 * A page equal to the current top, as PageInfo.equals decides, is not pushed again, and the
	 * existing top is returned. Equal entries further down are still allowed.
	 */
	public PageInfo pushPage(PageInfo pageInfo) {
		if (!isEmpty()) {
			PageInfo info = peek();
			if (info.equals(pageInfo)) {
				return info;
			}
		}
		return (PageInfo) (stack.push(pageInfo));
	}

	public void clear() {
		stack.clear();
	}

	public boolean isEmpty() {
		return stack.empty();
	}

	/**
	 * Like pop, this throws EmptyStackException on an empty stack, so check isEmpty first.
	 */
	public PageInfo peek() {
		return (PageInfo) stack.peek();
	}

	public PageInfo pop() {
		return (PageInfo) stack.pop();
	}

	public int size() {
		return stack.size();
	}

	/**
	 * Lists entries top first; builds nothing outside the REAL environment check.
	 */
	public void dump() {
		if (ServerConfig.getEnvironment() != ServerEnvironment.REAL) {
			StringBuilder sb = new StringBuilder("PageStack:\n");
			for (int i = stack.size() - 1; i >= 0; --i) {
				PageInfo info = (PageInfo) stack.get(i);
				sb.append("   ").append("action_url=").append(info.actionUrl);
				sb.append(", app_url=").append(info.appUrl).append("\n");
			}
			DebugLog.debug(TAG, sb.toString());
		}
	}
}
