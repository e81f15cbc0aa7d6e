/**
 * Precomputes two mirrored sets of road-edge tables for the owning RaceScreen, 51 rows each, by
 * writing straight into its fields. The first pass fills curveTable and widthTable: each row
 * narrows the road by 4 and moves its left edge right by 2, bends it by curveSteps[i] in the
 * direction of curveAmount's sign, and adds a growing shift. The second pass fills heightTable and
 * offsetTable, widening by 4 and moving left with no curve. previousLayoutX keeps each row's edge
 * before the shift, so shifts never compound; with viewOffset 10 the shift adds 180/60 = 3 on row
 * 1 and 360/60 = 6 on row 2.
 */
public final class LayoutBuilder {
   private RaceScreen owner;

   public LayoutBuilder(RaceScreen parent) {
      this.owner = parent;
   }

   public final void buildLayout() {
      this.owner.rankIndex = 170;
      this.owner.layoutX = this.owner.roadMargin - this.owner.viewOffset - this.owner.rankIndex;
      this.owner.previousLayoutX = this.owner.layoutX;
      this.owner.scaledWidth = this.owner.screenWidth - this.owner.roadMargin * 2;
      this.owner.layoutShift = 0;
      this.owner.curveTable[0] = this.owner.layoutX;
      this.owner.widthTable[0] = this.owner.layoutX + this.owner.scaledWidth * 2;

      for(int i = 1; i <= 50; ++i) {
         this.owner.layoutX = this.owner.previousLayoutX;
         this.owner.scaledWidth -= 4;
         this.owner.layoutX += 2;
         if (this.owner.curveAmount < 0) {
            this.owner.layoutX -= this.owner.curveSteps[i];
         }

         if (this.owner.curveAmount > 0) {
            this.owner.layoutX += this.owner.curveSteps[i];
         }

         this.owner.layoutShift += this.owner.viewOffset + this.owner.rankIndex;
         this.owner.previousLayoutX = this.owner.layoutX;
         this.owner.layoutX += this.owner.layoutShift / 60;
         this.owner.curveTable[i] = this.owner.layoutX;
         this.owner.widthTable[i] = this.owner.layoutX + this.owner.scaledWidth * 2;
      }

      this.owner.layoutX = this.owner.roadMargin - this.owner.viewOffset - this.owner.rankIndex;
      this.owner.previousLayoutX = this.owner.layoutX;
      this.owner.scaledWidth = this.owner.screenWidth - this.owner.roadMargin * 2;
      this.owner.layoutShift = 0;
      this.owner.heightTable[0] = this.owner.layoutX;
      this.owner.offsetTable[0] = this.owner.layoutX + this.owner.scaledWidth * 2;

      for(int i = 1; i <= 50; ++i) {
         this.owner.layoutX = this.owner.previousLayoutX;
         this.owner.scaledWidth += 4;
         this.owner.layoutX -= 2;
         this.owner.layoutShift += this.owner.viewOffset + this.owner.rankIndex;
         this.owner.previousLayoutX = this.owner.layoutX;
         this.owner.layoutX -= this.owner.layoutShift / 60;
         this.owner.heightTable[i] = this.owner.layoutX;
         this.owner.offsetTable[i] = this.owner.layoutX + this.owner.scaledWidth * 2;
      }
   }
}
