// Stand-in for the Bmob backend: serves the rows of stubs/bmob/<Class>.json, a JSON object from
// objectId to the row's fields. A BmobObject field holds the objectId of a row of its own class.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

public class BmobQuery<T> {
	private final List<String> included = new ArrayList<>();

	public void include(String fields) {
		included.addAll(Arrays.asList(fields.split(",")));
	}

	public void getObject(String objectId, QueryListener<T> listener) {
		deliver(() -> load(typeOf(listener), objectId, true), listener::done);
	}

	public void findObjects(FindListener<T> listener) {
		deliver(() -> {
			Class<T> type = typeOf(listener);
			List<T> list = new ArrayList<>();
			for (Iterator<String> ids = table(type).keys(); ids.hasNext(); ) {
				list.add(load(type, ids.next(), true));
			}
			return list;
		}, listener::done);
	}

	/**
	 * Runs the query at once on the caller's thread and only posts the answer to the main looper,
	 * unlike the SDK, which fetches over the network.
	 */
	private static <R> void deliver(Callable<R> query, BiConsumer<R, BmobException> listener) {
		R result = null;
		BmobException error = null;
		try {
			result = query.call();
		} catch (Exception e) {
			// Any failure, even a missing table file, becomes a BmobException carrying only the
			// exception's text.
			error = new BmobException(e.toString());
		}
		final R answer = result;
		final BmobException exception = error;
		new Handler(Looper.getMainLooper()).post(() -> listener.accept(answer, exception));
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<T> typeOf(Object listener) {
		return (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	private static JSONObject table(Class<?> type) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/bmob", type.getSimpleName() + ".json")), "UTF-8"));
	}

	private <T> T load(Class<T> type, String objectId, boolean withFields) throws Exception {
		T object = type.getDeclaredConstructor().newInstance();
		Field id = BmobObject.class.getDeclaredField("objectId");
		id.setAccessible(true);
		id.set(object, objectId);
		JSONObject row = withFields ? table(type).getJSONObject(objectId) : new JSONObject();
		for (Field field : type.getDeclaredFields()) {
			if (row.has(field.getName())) {
				Object value = row.get(field.getName());
				if (BmobObject.class.isAssignableFrom(field.getType())) {
					value = load(field.getType(), (String) value, included.contains(field.getName()));
				}
				field.setAccessible(true);
				field.set(object, value);
			}
		}
		return object;
	}
}
