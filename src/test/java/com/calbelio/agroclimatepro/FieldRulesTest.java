/*
 * Checks two rule sets, using the Robolectric application as the context. validateField rejects a
 * field whose name is unset or empty with the type_field_name message, and accepts the field once
 * it has a name. The area conversions give fixed factors and undo each other within a tolerance.
 */
package com.calbelio.agroclimatepro;

import android.content.Context;

import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the field jobs rest on: ValidationMethods.validateField, ConversionMethods' area conversions. */
@RunWith(RobolectricTestRunner.class)
public class FieldRulesTest {
    /**
     * The Robolectric application supplies the string resource that the validation message is
     * compared with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aFieldNeedsANonEmptyName() {
        ValidationMethods validation = new ValidationMethods(context);
        Field field = new Field();

        // A new Field has no name set, so this first check covers the unset case before the empty
        // string is tried.
        ValidationReturn result = validation.validateField(field);
        assertFalse(result.getValid());
        assertEquals(context.getString(R.string.type_field_name), result.getMessage());

        field.setName("");
        assertFalse(validation.validateField(field).getValid());

        field.setName("North block");
        assertTrue(validation.validateField(field).getValid());
    }

    @Test
    public void areaConversionsAgreeBothWays() {
        ConversionMethods conversion = new ConversionMethods(context);

        assertEquals(24.7105, conversion.hectareToAcre(10.0), 1e-9);
        // 10 ha gives 24.7105 acres, a factor of 2.47105. The looser 1e-4 on the way back allows
        // for the two rounded factors not being exact inverses.
        assertEquals(10.0, conversion.acreToHectare(conversion.hectareToAcre(10.0)), 1e-4);
        assertEquals(10.7639, conversion.squaredMetersToSquaredFeet(1.0), 1e-9);
        assertEquals(1.0, conversion.squaredFeetToSquaredMeters(conversion.squaredMetersToSquaredFeet(1.0)), 1e-5);
        // 2.5 ha is 25,000 m², a factor of 10,000 each way, so both directions hold to 1e-9.
        assertEquals(25000.0, conversion.hectareToSquaredMeters(2.5), 1e-9);
        assertEquals(2.5, conversion.squaredMetersToHectare(25000.0), 1e-9);
    }
}
