/*
 * Maps an integer curve code to a new Easing instance on every call. The tens digit picks a family
 * and the units digit its exponent or tension, so 34 builds an inverse-power curve of power 4;
 * codes 50 and above name single fixed curves. Any code not listed, such as 1, 2, 9 or 42, returns
 * null, so callers must check the result.
 */
package com.ralrilor.app.common.ve.curve;

public class EasingFactory {
    public static Easing create(int type){
        switch (type) {
            // Units digit 0 in codes 0, 10, 20 and 30 uses each family's no-argument constructor,
            // which sets exponent 2.
            case 0:
                return new PowerInEasing();
            case 3:
                return new PowerInEasing(3);
            case 4:
                return new PowerInEasing(4);
            case 5:
                return new PowerInEasing(5);
            case 6:
                return new PowerInEasing(6);
            case 7:
                return new PowerInEasing(7);
            case 8:
                return new PowerInEasing(8);
            case 10:
                return new PowerOutEasing();
            case 13:
                return new PowerOutEasing(3);
            case 14:
                return new PowerOutEasing(4);
            case 15:
                return new PowerOutEasing(5);
            case 16:
                return new PowerOutEasing(6);
            case 17:
                return new PowerOutEasing(7);
            case 18:
                return new PowerOutEasing(8);
            case 20:
                return new ReversePowerInEasing();
            case 23:
                return new ReversePowerInEasing(3);
            case 24:
                return new ReversePowerInEasing(4);
            case 25:
                return new ReversePowerInEasing(5);
            case 26:
                return new ReversePowerInEasing(6);
            case 27:
                return new ReversePowerInEasing(7);
            case 28:
                return new ReversePowerInEasing(8);
            case 30:
                return new InversePowerEasing();
            case 33:
                return new InversePowerEasing(3);
            case 34:
                return new InversePowerEasing(4);
            case 35:
                return new InversePowerEasing(5);
            case 36:
                return new InversePowerEasing(6);
            case 37:
                return new InversePowerEasing(7);
            case 38:
                return new InversePowerEasing(8);
            // Code 40 uses the default tension 2, 41 sets tension 1, and 43 to 45 take the units
            // digit as tension.
            case 40:
                return new BackOutEasing();
            case 41:
                return new BackOutEasing(1);
            case 43:
                return new BackOutEasing(3);
            case 44:
                return new BackOutEasing(4);
            case 45:
                return new BackOutEasing(5);
            case 50:
                return new SineInOutEasing();
            case 51:
                return new CircularInOutEasing();
            // Always yields 0; a caller needing another level calls setValue on the result.
            case 52:
                return new ConstantEasing();
            // Fixed control points (0.4, 0.57) and (0.5, 1) for the platform path interpolator.
            case 71:
                return new PathEasing(0.4f, 0.57f, 0.5f, 1);
            case 90:
                return new LinearEasing();
            default:
                return null;
        }
    }
}
