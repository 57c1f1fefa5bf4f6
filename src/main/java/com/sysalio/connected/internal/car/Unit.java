package com.sysalio.connected.internal.car;

public final class Unit {
    private Unit() {
    }

    /**
     * The Fuel amount.
     */
    public enum Fuel {

        LITERS {
            @Override
            public double convert(double liters) {
                return liters;
            }

        },
        // Gallon:
        // 1 imperial gallon = 4.54609188 liters or 160 imperial fluid ounces
        // 1 US gallon = 3.78541178 liters or exactly 3.785411784 liters

        GALONS_UK {
            @Override
            public double convert(double liters) {
                final double galonsUK = liters / 4.54609188;
                return galonsUK;
            }
        },
        GALONS_US {
            @Override
            public double convert(double liters) {
                // Divide liter value by the US standard gallon
                final double galonsUS = liters / 3.78541178;
                return galonsUS;
            }
        };

        /**
         * Convern from liters.
         *
         * @param value in Liters
         * @return converted value
         */
        public abstract double convert(double value);
    }

    /**
     * The Speed unit.
     */
    public enum Speed {
        KMH {
            @Override
            public double convert(double kmh) {
                return kmh;
            }
        },
        MPH {
            @Override
            public double convert(double kmh) {
                double mph = kmh / 1.609344;
                return mph;
            }
        };

        /**
         * Convern from KMH.
         *
         * @param value in KMH
         * @return converted value
         */
        public abstract double convert(double value);
    }

    /**
     * The Distance unit.
     */
    public enum Distance {
        KILOMETERS {
            @Override
            public double convert(double km) {
                return km;
            }
        },
        MILES {
            @Override
            public double convert(double km) {
                double miles = km / 1.609344;
                return miles;
            }
        };

        /**
         * Convern from kilometers.
         *
         * @param value in KM
         * @return converted value
         */
        public abstract double convert(double value);
    }

    /**
     * The Temperature unit.
     */
    public enum Temperature {
        CELSIUS {
            @Override
            public double convert(double celsius) {
                return celsius;
            }
        },
        FAHRENHEIT {
            @Override
            public double convert(double celsius) {
                /* The Fahrenheit scale is related to the Celsius scale by */
                double val = 9.0 / 5.0 * celsius + 32.0;

                return val;
            }
        };

        /**
         * Convern from Celsius.
         *
         * @param value in Celsius
         * @return converted value
         */
        public abstract double convert(double value);
    }

    public enum AirPressure {
        BAR {
            @Override
            public double convert(double bars) {
                return bars;
            }
        },
        KPA {
            @Override
            public double convert(double bars) {
                return bars * 100;
            }
        },
        PSI {
            @Override
            public double convert(double bars) {
                return bars / 0.0689476;
            }
        };
        /**
         * Convern from BAR.
         *
         * @param value in BAR
         * @return converted value
         */
        public abstract double convert(double value);
    }

    public enum Consumption {
        L_PER_100KM {
            @Override
            public double convert(double l100km) {
                return l100km;
            }
        },
        KM_PER_L {
            @Override
            public double convert(double l100km) {
                return 100 / l100km;
            }
        },
        MPG_UK {
            @Override
            public double convert(double l100km) {
                return 282.4809363 / l100km;
            }
        },
        MPG_US {
            @Override
            public double convert(double l100km) {
                return 235.2145833 / l100km;
            }
        };
        /**
         * Convern from Consumption.
         *
         * @param value in liter per 100 km
         * @return converted value
         */
        public abstract double convert(double value);
    }

    public enum ElectricConsumption {
        KWH_100KM {
            @Override
            public double convert(double wh) {
                // convert to kWh/100km for CDS return type in MM/s
                double kwh100km = wh;
                if (wh > 0) {
                    kwh100km = wh / 3600 / 1000 / 10000;
                    // convert to kWh/h for calculation
                    // convert to kWh/100 km for output
                    // convert to kWh/10000 mm for CDS unit
                }
                return kwh100km;
            }
        },
        MI_KWH {
            @Override
            public double convert(double wh) {
                // convert to miles/kWh

                // invert the consumption value:
                double km_kWh = 1.0 / wh;
                // scale to miles/kWh:
                double mpg = km_kWh * 62.1f;
                return mpg;
            }
        },
        KM_KWH {
            @Override
            public double convert(double wh) {
                // TODO convert to km/kWh
                double km_kWh = 0.0;

                return km_kWh;
            }
        },
        WH_KM {
            @Override
            public double convert(double wh) {
                // TODO convert to Wh/km
                double val = 0.0;

                return val;
            }
        },
        WH_MI {
            @Override
            public double convert(double wh) {
                // TODO convert to Wh/mile
                double val = 0.0;

                return val;
            }
        };
        /**
         * Convern from kWh.
         *
         * @param value in kWh
         * @return converted value
         */
        public abstract double convert(double value);
    }
}
