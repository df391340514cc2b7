/*
 * Holds the values computeGeometry returns for the painting helpers. The constructor sets nothing,
 * so every field starts at zero.
 */
package com.calnovia.watpro.main;

final class Extent {
   double minX;
   double minY;
   double maxX;
   double maxY;
   int left;
   int top;

   Extent(PlantPanel panel) {
   }
}
