/*
 * Gson factory that sends postal addresses, delivery states, calendars and any other enum to
 * custom adapters, leaving every other type to Gson's other factories.
 */
package de.welsarex.epostapp.api.internal;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import de.welsarex.epostapp.api.internal.json.CalendarTypeAdapter;
import de.welsarex.epostapp.api.internal.service.adapter.AddressAdapter;
import de.welsarex.epostapp.api.internal.service.adapter.CaseInsensitiveEnumAdapter;
import de.welsarex.epostapp.api.internal.service.adapter.ChannelAdapter;
import de.welsarex.epostapp.api.mail.model.AbstractPostalAddress;
import de.welsarex.epostapp.api.mail.model.DeliveryState;

import java.util.Calendar;

public final class GsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // isAssignableFrom also matches subclasses of the raw type, so every concrete postal
        // address type gets AddressAdapter.
        if (AbstractPostalAddress.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new AddressAdapter();
        } else if (DeliveryState.class.isAssignableFrom(type.getRawType())) {
            // The checks run in order and the first match wins, so a type caught by an earlier
            // branch never reaches the generic enum branch below.
            return (TypeAdapter<T>) new ChannelAdapter();
        } else if (Calendar.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new CalendarTypeAdapter();
        } else if (type.getRawType().isEnum()) {
            return (TypeAdapter<T>) new CaseInsensitiveEnumAdapter(type.getRawType());
        }

        // Returning null tells Gson this factory does not handle the type, so Gson moves on to its
        // other factories.
        return null;
    }

}
