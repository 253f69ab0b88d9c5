// Stand-in for the AWS SDK's Regions (only the region the app names).
package com.amazonaws.regions;

public enum Regions {
    US_WEST_2
}
