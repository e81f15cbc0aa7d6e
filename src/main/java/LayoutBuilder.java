public final class LayoutBuilder {
   private RaceScreen owner;

   public LayoutBuilder(RaceScreen parent) {
      this.owner = parent;
   }

   public final void buildLayout() {
      this.owner.rankIndex = 170;
      this.owner.baseSpeed = this.owner.horizonY - this.owner.roadOffset - this.owner.rankIndex;
      this.owner.roadTilt = this.owner.baseSpeed;
      this.owner.speedLimit = this.owner.screenWidth - this.owner.horizonY * 2;
      this.owner.roadShift = 0;
      this.owner.curveTable[0] = this.owner.baseSpeed;
      this.owner.widthTable[0] = this.owner.baseSpeed + this.owner.speedLimit * 2;

      for(int i = 1; i <= 50; ++i) {
         this.owner.baseSpeed = this.owner.roadTilt;
         this.owner.speedLimit -= 4;
         this.owner.baseSpeed += 2;
         if (this.owner.lateralSpeed < 0) {
            this.owner.baseSpeed -= this.owner.checkpointTable[i];
         }

         if (this.owner.lateralSpeed > 0) {
            this.owner.baseSpeed += this.owner.checkpointTable[i];
         }

         this.owner.roadShift += this.owner.roadOffset + this.owner.rankIndex;
         this.owner.roadTilt = this.owner.baseSpeed;
         this.owner.baseSpeed += this.owner.roadShift / 60;
         this.owner.curveTable[i] = this.owner.baseSpeed;
         this.owner.widthTable[i] = this.owner.baseSpeed + this.owner.speedLimit * 2;
      }

      this.owner.baseSpeed = this.owner.horizonY - this.owner.roadOffset - this.owner.rankIndex;
      this.owner.roadTilt = this.owner.baseSpeed;
      this.owner.speedLimit = this.owner.screenWidth - this.owner.horizonY * 2;
      this.owner.roadShift = 0;
      this.owner.heightTable[0] = this.owner.baseSpeed;
      this.owner.offsetTable[0] = this.owner.baseSpeed + this.owner.speedLimit * 2;

      for(int i = 1; i <= 50; ++i) {
         this.owner.baseSpeed = this.owner.roadTilt;
         this.owner.speedLimit += 4;
         this.owner.baseSpeed -= 2;
         this.owner.roadShift += this.owner.roadOffset + this.owner.rankIndex;
         this.owner.roadTilt = this.owner.baseSpeed;
         this.owner.baseSpeed -= this.owner.roadShift / 60;
         this.owner.heightTable[i] = this.owner.baseSpeed;
         this.owner.offsetTable[i] = this.owner.baseSpeed + this.owner.speedLimit * 2;
      }
   }
}
