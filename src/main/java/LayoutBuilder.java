public final class LayoutBuilder {
   private RaceScreen owner;

   public LayoutBuilder(RaceScreen parent) {
      this.owner = parent;
   }

   public final void buildLayout() {
      this.owner.rankIndex = 170;
      this.owner.baseSpeed = this.owner.viewBase - this.owner.viewOffset - this.owner.rankIndex;
      this.owner.roadTilt = this.owner.baseSpeed;
      this.owner.speedLimit = this.owner.screenWidth - this.owner.viewBase * 2;
      this.owner.layoutShift = 0;
      this.owner.curveTable[0] = this.owner.baseSpeed;
      this.owner.widthTable[0] = this.owner.baseSpeed + this.owner.speedLimit * 2;

      for(int i = 1; i <= 50; ++i) {
         this.owner.baseSpeed = this.owner.roadTilt;
         this.owner.speedLimit -= 4;
         this.owner.baseSpeed += 2;
         if (this.owner.curveAmount < 0) {
            this.owner.baseSpeed -= this.owner.curveSteps[i];
         }

         if (this.owner.curveAmount > 0) {
            this.owner.baseSpeed += this.owner.curveSteps[i];
         }

         this.owner.layoutShift += this.owner.viewOffset + this.owner.rankIndex;
         this.owner.roadTilt = this.owner.baseSpeed;
         this.owner.baseSpeed += this.owner.layoutShift / 60;
         this.owner.curveTable[i] = this.owner.baseSpeed;
         this.owner.widthTable[i] = this.owner.baseSpeed + this.owner.speedLimit * 2;
      }

      this.owner.baseSpeed = this.owner.viewBase - this.owner.viewOffset - this.owner.rankIndex;
      this.owner.roadTilt = this.owner.baseSpeed;
      this.owner.speedLimit = this.owner.screenWidth - this.owner.viewBase * 2;
      this.owner.layoutShift = 0;
      this.owner.heightTable[0] = this.owner.baseSpeed;
      this.owner.offsetTable[0] = this.owner.baseSpeed + this.owner.speedLimit * 2;

      for(int i = 1; i <= 50; ++i) {
         this.owner.baseSpeed = this.owner.roadTilt;
         this.owner.speedLimit += 4;
         this.owner.baseSpeed -= 2;
         this.owner.layoutShift += this.owner.viewOffset + this.owner.rankIndex;
         this.owner.roadTilt = this.owner.baseSpeed;
         this.owner.baseSpeed -= this.owner.layoutShift / 60;
         this.owner.heightTable[i] = this.owner.baseSpeed;
         this.owner.offsetTable[i] = this.owner.baseSpeed + this.owner.speedLimit * 2;
      }
   }
}
