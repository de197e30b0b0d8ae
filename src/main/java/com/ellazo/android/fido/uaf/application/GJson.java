/*
 * Builds the UAF library's shared Gson with a factory for the protocol classes listed in LISTS.
 * The factory reads such an object normally, then re-reads each listed field with its full list
 * type and sets it by reflection. Writing goes unchanged through the default adapter. Nested lists
 * are typed too, because each re-read runs through this same Gson.
 */
package com.ellazo.android.fido.uaf.application;

import com.ellazo.android.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.ellazo.android.fido.uaf.protocol.MatchCriteria;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The shared Gson of the UAF library. The protocol classes keep some lists as raw ArrayLists; plain
 * Gson would fill them with maps and doubles, so this one reads each such list with the element
 * type that the code casts to (e.g. Policy.accepted holds lists of MatchCriteria).
 */
public class GJson {
	/**
	 * Each key is a simple class name, a dot and a field name; each value is the full list type to
	 * read that field as.
	 */
	private static final Map<String, Type> LISTS = new HashMap<String, Type>();
	static {
		Type criteria = listOf(MatchCriteria.class);
		// accepted is a list of lists of MatchCriteria, while disallowed is a flat list of them.
		LISTS.put("Policy.accepted", listOf(criteria));
		LISTS.put("Policy.disallowed", criteria);
		LISTS.put("MatchCriteria.attestationTypes", listOf(Short.class));
		LISTS.put("MatchCriteria.authenticationAlgorithms", listOf(Short.class));
		LISTS.put("RegistrationResponse.assertions", listOf(AuthenticatorRegistrationAssertion.class));
		LISTS.put("AuthenticationResponse.assertions", listOf(AuthenticatorSignAssertion.class));
	}

	public static Gson gson = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
		@Override
		public <T> TypeAdapter<T> create(final Gson g, TypeToken<T> type) {
			final Class<?> cls = type.getRawType();
			boolean typed = false;
			for (String key : LISTS.keySet())
				typed |= key.startsWith(cls.getSimpleName() + ".");
			// Null hands the type to Gson's other adapters; only classes named in LISTS that sit
			// in a package ending in uaf.protocol get the wrapper.
			if (!typed || !cls.getPackage().getName().endsWith("uaf.protocol"))
				return null;
			// The delegate skips this factory, so using it does not loop back here.
			final TypeAdapter<T> delegate = g.getDelegateAdapter(this, type);
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					delegate.write(out, value);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					// The JSON is kept as a tree so that the delegate and the typed re-reads can
					// both use it.
					JsonElement tree = JsonParser.parseReader(in);
					T obj = delegate.fromJsonTree(tree);
					if (obj == null)
						return null;
					for (Map.Entry<String, Type> e : LISTS.entrySet()) {
						String[] name = e.getKey().split("\\.");
						if (!name[0].equals(cls.getSimpleName()) || !tree.getAsJsonObject().has(name[1]))
							continue;
						try {
							Field f = cls.getDeclaredField(name[1]);
							f.setAccessible(true);
							// For example, Policy.accepted first holds maps from the delegate;
							// here it becomes lists of MatchCriteria, whose own attestationTypes
							// then come back as Shorts through this same factory.
							f.set(obj, g.fromJson(tree.getAsJsonObject().get(name[1]), e.getValue()));
						} catch (ReflectiveOperationException ex) {
							throw new IOException(ex);
						}
					}
					return obj;
				}
			};
		}
	}).create();

	private static Type listOf(Type element) {
		return TypeToken.getParameterized(ArrayList.class, element).getType();
	}
}
