/*
 * Combines a ListView's current scroll listener with a new one: chain reads the listener already
 * set on the list through reflection on the mOnScrollListener field, and returns either a
 * ChainedScrollListener that calls both or just the new listener when none is set. The result is
 * not installed here; the caller still has to set it on the list.
 */
package de.welsarex.epostapp.tools;

import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ScrollListeners {
	public static AbsListView.OnScrollListener chain(ListView listView, AbsListView.OnScrollListener listeners) {
		AbsListView.OnScrollListener existingListener = getOnScrollListener(listView);
		if (existingListener != null) {
			return new ChainedScrollListener(existingListener, listeners);
		} else {
			return listeners;
		}
	}

	private static AbsListView.OnScrollListener getOnScrollListener(ListView listView) {
		// The search climbs superclasses, so the field is found in whichever ancestor of ListView
		// declares it; the null type accepts any field type.
		Field fieldOfInterest = findField(ListView.class, "mOnScrollListener", null);
		makeAccessible(fieldOfInterest);
		return (AbsListView.OnScrollListener) getFieldValue(fieldOfInterest, listView);
	}

	private static Field findField(Class<?> clazz, String name, Class<?> type) {
		Class<?> searchType = clazz;
		// Stops before Object and at a null superclass, so a name that matches nowhere yields
		// null.
		while (!Object.class.equals(searchType) && searchType != null) {
			Field[] declaredFields = searchType.getDeclaredFields();
			for (Field field : declaredFields) {
				if ((name == null || name.equals(field.getName())) &&
						(type == null || type.equals(field.getType()))) {
					return field;
				}
			}
			searchType = searchType.getSuperclass();
		}
		return null;
	}

	private static void makeAccessible(Field field) {
		// Only non-public fields, fields of non-public classes or final fields are opened up, and
		// only if not already accessible.
		if ((!Modifier.isPublic(field.getModifiers()) ||
				!Modifier.isPublic(field.getDeclaringClass().getModifiers()) ||
				Modifier.isFinal(field.getModifiers())) && !field.isAccessible()) {
			field.setAccessible(true);
		}
	}

	private static Object getFieldValue(Field field, Object target) {
		try {
			return field.get(target);
		} catch (IllegalAccessException ex) {
			// The checked reflection exception is rethrown unchecked, so chain declares no checked
			// exceptions.
			throw new IllegalStateException(
					"Unexpected reflection exception - " + ex.getClass().getName() + ": " + ex.getMessage());
		}
	}

	private static class ChainedScrollListener implements AbsListView.OnScrollListener {
		private final AbsListView.OnScrollListener first;
		private final AbsListView.OnScrollListener second;

		public ChainedScrollListener(AbsListView.OnScrollListener first, AbsListView.OnScrollListener second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The listener that was already set runs first, then the new one, each with the same
			// arguments.
			first.onScrollStateChanged(view, scrollState);
			second.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			first.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			second.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
